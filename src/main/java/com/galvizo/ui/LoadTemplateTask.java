/*
 * Runnable that reads the raw template resource into a byte array sized by available() and decodes
 * it as UTF-8 into the info text's htmlTemplate field. On an IOException it prints the stack trace
 * and leaves htmlTemplate as it was.
 */
package com.galvizo.ui;

import cn.galvizo.hy.main.R;

import java.io.IOException;
import java.io.InputStream;

final class LoadTemplateTask
  implements Runnable
{
  final SWInfoText infoText;

  LoadTemplateTask(SWInfoText infoText)
  {
    this.infoText = infoText;
  }

  public final void run()
  {
    InputStream in = this.infoText.getResources().openRawResource(R.raw.template);
    try
    {
      byte[] bytes = new byte[in.available()];
      in.read(bytes);
      in.close();
      this.infoText.htmlTemplate = new String(bytes, "utf-8");
      return;
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
