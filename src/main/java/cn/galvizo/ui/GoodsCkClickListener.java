package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

/**
 * Opens the goods currently held in StockUtil.currentGoodsId.
 */
final class GoodsCkClickListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsCkClickListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      this.owner.openGoods(StockUtil.currentGoodsId);
   }
}
