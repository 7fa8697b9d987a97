/*
 * Click listener that calls onLeave on the current block, when the manager and a current block
 * both exist, then moves the owner to the next stock.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

final class GoodsCloseRefreshListener implements View.OnClickListener {
   final CBlockGoods owner;

   GoodsCloseRefreshListener(CBlockGoods owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      if(CStockManager.instance != null && CStockManager.instance.currentBlock != null) {
         CStockManager.instance.currentBlock.onLeave();
      }

      this.owner.gotoNextStock();
   }
}
