package cn.galvizo.ui;

import android.view.View;

/**
 * Long-click handler attached for a CBlockInfoTextZXG block; it keeps the block only as a
 * reference.
 */
final class ConsumeLongClickListener implements View.OnLongClickListener {
   final CBlockInfoTextZXG textBlock;

   ConsumeLongClickListener(CBlockInfoTextZXG textBlock) {
      this.textBlock = textBlock;
   }

   // Swallows long clicks so that nothing else reacts to them.
   public final boolean onLongClick(View view) {
      return true;
   }
}
