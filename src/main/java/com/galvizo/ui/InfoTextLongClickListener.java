package com.galvizo.ui;

import android.view.View;

final class InfoTextLongClickListener
  implements View.OnLongClickListener
{
  final SWInfoText infoText;

  InfoTextLongClickListener(SWInfoText paramSWInfoText)
  {
    this.infoText = paramSWInfoText;
  }

  public final boolean onLongClick(View paramView)
  {
    return true;
  }
}
