package com.galvizo.ui;

import android.view.View;

final class SpecialTipCloseListener
  implements View.OnClickListener
{
  final SWSpecialTip specialTip;

  SpecialTipCloseListener(SWSpecialTip paramSWSpecialTip)
  {
    this.specialTip = paramSWSpecialTip;
  }

  public final void onClick(View paramView)
  {
    this.specialTip.reloadPage();
  }
}
