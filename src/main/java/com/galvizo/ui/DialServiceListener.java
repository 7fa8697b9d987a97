/*
 * Click handler that asks the register page to dial one fixed number through its dialPhone method.
 */
package com.galvizo.ui;

import android.view.View;

final class DialServiceListener
  implements View.OnClickListener
{
  final SWRegisterPage registerPage;

  DialServiceListener(SWRegisterPage registerPage)
  {
    this.registerPage = registerPage;
  }

  public final void onClick(View view)
  {
    this.registerPage.dialPhone("5550100");
  }
}
