/*
 * Click handler that confirms the block's input only while StockUtil.featureEnabled is set;
 * otherwise a click does nothing.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

final class ConfirmInputClickListener implements View.OnClickListener {
   final CBlock block;

   ConfirmInputClickListener(CBlock block) {
      this.block = block;
   }

   public final void onClick(View view) {
      if(StockUtil.featureEnabled) {
         if(!(this.block instanceof CBlockAddZXG)) {
            this.block.confirmInput();
         } else if(!this.block.tryRun(new DelayedPerformClickRunnable(this))) {
            this.block.confirmInput();
         }
      }

   }
}
