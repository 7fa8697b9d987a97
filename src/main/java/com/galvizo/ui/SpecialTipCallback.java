package com.galvizo.ui;

import cn.galvizo.ctrl.RefreshListener;

final class SpecialTipCallback
  implements RefreshListener
{
  final SWSpecialTip specialTip;

  SpecialTipCallback(SWSpecialTip paramSWSpecialTip)
  {
    this.specialTip = paramSWSpecialTip;
  }

  public final void onRefresh()
  {
    this.specialTip.refreshPage();
  }
}
