/*
 * On click, opens a new CBlockChangeAward in the award block's context, passes it that block with
 * its total points and exchange threshold, and shows it.
 */
package cn.galvizo.ui;

import android.view.View;

final class QueryAwardChangeListener
  implements View.OnClickListener
{
  QueryAwardChangeListener(CBlockQueryAward award)
  {
    this.award = award;
  }

  @Override
  public final void onClick(View view)
  {
    CBlockChangeAward changeAward = new CBlockChangeAward(this.award.getContext());
    changeAward.setAwardInfo(this.award, this.award.totalPoints, this.award.exchangeThreshold);
    changeAward.showBlock();
  }

  final CBlockQueryAward award;
}
