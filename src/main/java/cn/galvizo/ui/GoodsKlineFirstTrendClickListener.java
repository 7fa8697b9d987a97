/*
 * Click listener that calls openPager on the owner goods block and keeps no state of its own.
 */
package cn.galvizo.ui;

import android.view.View;

final class GoodsKlineFirstTrendClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsKlineFirstTrendClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openPager();
   }
}
