/*
 * Click listener that opens, on the owner block, the goods whose id is held in
 * StockUtil.currentGoodsId.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

final class GoodsForceClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsForceClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openGoods(StockUtil.currentGoodsId);
   }
}
