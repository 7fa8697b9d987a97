/*
 * Forwards each click to the award block's onReturn, whichever view was clicked.
 */
package cn.galvizo.ui;

import android.view.View;

final class QueryAwardClickListener
  implements View.OnClickListener
{
  QueryAwardClickListener(CBlockQueryAward award)
  {
    this.award = award;
  }

  @Override
  public final void onClick(View view)
  {
    this.award.onReturn();
  }

  final CBlockQueryAward award;
}
