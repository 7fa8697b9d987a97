/*
 * Opens goods on the owner block when clicked, reading the id at click time so later changes to
 * currentGoodsId take effect.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

/**
 * Same as GoodsForceClickListener: it opens StockUtil.currentGoodsId.
 */
final class GoodsFundForceClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsFundForceClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openGoods(StockUtil.currentGoodsId);
   }
}
