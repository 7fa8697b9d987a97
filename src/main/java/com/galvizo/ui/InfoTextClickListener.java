package com.galvizo.ui;

import android.view.View;

final class InfoTextClickListener
  implements View.OnClickListener
{
  final SWInfoText infoText;

  InfoTextClickListener(SWInfoText paramSWInfoText)
  {
    this.infoText = paramSWInfoText;
  }

  public final void onClick(View paramView)
  {
    this.infoText.shiftIndex(-1);
  }
}
