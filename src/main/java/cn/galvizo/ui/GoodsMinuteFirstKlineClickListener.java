package cn.galvizo.ui;

import android.view.View;

/**
 * Same action as GoodsKlineFirstKlineClickListener: it opens the owner's side pager.
 */
final class GoodsMinuteFirstKlineClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsMinuteFirstKlineClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openSidePager();
   }
}
