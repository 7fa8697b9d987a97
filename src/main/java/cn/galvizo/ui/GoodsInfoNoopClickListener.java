/*
 * Click listener for a goods-info block; its onClick takes no action at all.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsInfoNoopClickListener implements View.OnClickListener {
   final CBlockGoodsInfo owner;

   GoodsInfoNoopClickListener(CBlockGoodsInfo owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
   }
}
