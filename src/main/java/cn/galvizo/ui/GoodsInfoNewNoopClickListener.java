/*
 * Click listener for a new-style goods-info block; its onClick does nothing, so clicks have no
 * effect.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsInfoNewNoopClickListener implements View.OnClickListener {
   final CBlockGoodsInfoNew owner;

   GoodsInfoNewNoopClickListener(CBlockGoodsInfoNew owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
   }
}
