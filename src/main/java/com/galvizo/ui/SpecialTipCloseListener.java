/*
 * Click handler that makes the special tip page reload through reloadPage.
 */
package com.galvizo.ui;

import android.view.View;

final class SpecialTipCloseListener
  implements View.OnClickListener
{
  final SWSpecialTip specialTip;

  SpecialTipCloseListener(SWSpecialTip specialTip)
  {
    this.specialTip = specialTip;
  }

  public final void onClick(View view)
  {
    this.specialTip.reloadPage();
  }
}
