/*
 * Click listener for the right title of a goods block; it ignores clicks.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsRightTitleClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsRightTitleClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
   }
}
