/*
 * Delayed tap action: a set suppressTap flag is cleared and the tap dropped; otherwise key code 23
 * goes to the current block.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class GoodsFlingTapTask implements Runnable {
   final GoodsGestureListener listener;

   GoodsFlingTapTask(GoodsGestureListener listener) {
      this.listener = listener;
   }

   public final void run() {
      if(this.listener.suppressTap) {
         this.listener.suppressTap = false;
      } else if(CStockManager.instance.currentBlock != null) {
         CStockManager.instance.currentBlock.onKeyDown(23, null);
      }

   }
}
