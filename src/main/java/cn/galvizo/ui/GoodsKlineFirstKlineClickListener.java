/*
 * Click listener that opens the owner goods block's side pager; it holds no state besides the
 * owner.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsKlineFirstKlineClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsKlineFirstKlineClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openSidePager();
   }
}
