package com.galvizo.ui;

import cn.galvizo.hy.main.R;

import java.io.IOException;
import java.io.InputStream;

final class LoadTemplateTask
  implements Runnable
{
  final SWInfoText infoText;

  LoadTemplateTask(SWInfoText paramSWInfoText)
  {
    this.infoText = paramSWInfoText;
  }

  public final void run()
  {
    InputStream localInputStream = this.infoText.getResources().openRawResource(R.raw.template);
    try
    {
      byte[] arrayOfByte = new byte[localInputStream.available()];
      localInputStream.read(arrayOfByte);
      localInputStream.close();
      this.infoText.htmlTemplate = new String(arrayOfByte, "utf-8");
      return;
    }
    catch (IOException localIOException)
    {
      localIOException.printStackTrace();
    }
  }
}
