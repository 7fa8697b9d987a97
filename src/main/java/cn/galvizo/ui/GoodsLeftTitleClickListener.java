/*
 * Click listener for the left title of a goods block; clicks are ignored.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsLeftTitleClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsLeftTitleClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
   }
}
