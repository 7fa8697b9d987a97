package com.galvizo.ui;

import android.view.View;

final class DialServiceListener
  implements View.OnClickListener
{
  final SWRegisterPage registerPage;

  DialServiceListener(SWRegisterPage paramSWRegisterPage)
  {
    this.registerPage = paramSWRegisterPage;
  }

  public final void onClick(View paramView)
  {
    this.registerPage.dialPhone("5550100");
  }
}
