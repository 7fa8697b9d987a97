package com.galvizo.ui;

import android.view.View;

final class InfoTextActionListener
  implements View.OnClickListener
{
  final SWInfoText infoText;

  InfoTextActionListener(SWInfoText paramSWInfoText)
  {
    this.infoText = paramSWInfoText;
  }

  public final void onClick(View paramView)
  {
    this.infoText.shiftIndex(1);
  }
}
