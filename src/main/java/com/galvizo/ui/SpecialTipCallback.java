package com.galvizo.ui;

import cn.galvizo.ctrl.OnRefreshListener;

final class SpecialTipCallback
  implements OnRefreshListener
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
