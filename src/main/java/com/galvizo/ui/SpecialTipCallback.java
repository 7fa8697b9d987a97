/*
 * Refresh listener that passes each onRefresh call on to the special tip page's refreshPage
 * method.
 */
package com.galvizo.ui;

import cn.galvizo.ctrl.OnRefreshListener;

final class SpecialTipCallback
  implements OnRefreshListener
{
  final SWSpecialTip specialTip;

  SpecialTipCallback(SWSpecialTip specialTip)
  {
    this.specialTip = specialTip;
  }

  public final void onRefresh()
  {
    this.specialTip.refreshPage();
  }
}
