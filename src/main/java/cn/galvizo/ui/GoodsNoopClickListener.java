package cn.galvizo.ui;

import android.view.View;

/**
 * Intentionally does nothing when clicked.
 */
final class GoodsNoopClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsNoopClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
   }
}
