/*
 * Click handler for a single CBlockLenovo item. It opens a grid block for the item's code and
 * label under the lenovo's parent, then closes the popup.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.hy.main.R;

final class LenovoSingleItemClickListener implements View.OnClickListener {
   final CBlockLenovo lenovo;
   private final short code;
   private final String label;

   LenovoSingleItemClickListener(CBlockLenovo lenovo, short code, String label) {
      this.lenovo = lenovo;
      this.code = code;
      this.label = label;
   }

   public final void onClick(View view) {
      // A code equal to Short.MAX_VALUE does nothing and leaves the popup open.
      if(this.code < 32767) {
         CBlockGrid grid = (CBlockGrid)CBlockLenovo.createBlock(R.layout.cstock_grid);
         grid.openAt(this.lenovo.parentBlock, this.code, this.label, (short)42);
         CBlockLenovo.showBlock((ViewGroup)grid);
         this.lenovo.popupWindow.dismiss();
      }

   }
}
