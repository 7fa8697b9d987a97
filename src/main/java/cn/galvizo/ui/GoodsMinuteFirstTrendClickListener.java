package cn.galvizo.ui;

import android.view.View;

/**
 * Same action as GoodsKlineFirstTrendClickListener: it opens the owner's pager.
 */
final class GoodsMinuteFirstTrendClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsMinuteFirstTrendClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openPager();
   }
}
