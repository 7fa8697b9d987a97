/*
 * Click handler for one entry of a CBlockLenovo popup. It opens a new grid block that sorts by
 * that entry's signed code, backed by a table of every sibling entry in lenovo.childItems, and
 * then closes the popup.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.model.TableData;
import cn.galvizo.hy.main.R;

final class LenovoGridClickListener implements View.OnClickListener {
   final CBlockLenovo lenovo;
   private final LenovoItemEntry[] entries;
   private final int index;

   LenovoGridClickListener(CBlockLenovo lenovo, LenovoItemEntry[] entries, int index) {
      this.lenovo = lenovo;
      this.entries = entries;
      this.index = index;
   }

   public final void onClick(View view) {
      CBlockGrid grid = (CBlockGrid)CBlockLenovo.createBlock(R.layout.cstock_grid);
      short sortCode;
      // An entry's sign is kept in positive, so value 5 with positive false gives code -5;
      // negating -32768 wraps back to -32768 in the short cast.
      if(this.entries[this.index].positive) {
         sortCode = this.entries[this.index].value;
      } else {
         sortCode = (short)(-this.entries[this.index].value);
      }

      short[] codes = new short[this.lenovo.childItems.size()];
      String[] labels = new String[this.lenovo.childItems.size()];
      int i = 0;

      // Builds parallel code and label arrays in childItems order. An empty list yields empty
      // arrays, and the grid still opens.
      while(true) {
         if(i >= this.lenovo.childItems.size()) {
            grid.setCustomSource(new TableData(codes, labels));
            grid.openAt(this.lenovo.parentBlock, sortCode, this.entries[this.index].text, (short)42);
            grid.blockTitle = this.entries[this.index].text;
            CBlockLenovo.showBlock((ViewGroup)grid);
            this.lenovo.popupWindow.dismiss();
            break;
         }

         LenovoItemEntry entry = (LenovoItemEntry)this.lenovo.childItems.get(i);
         if(entry.positive) {
            codes[i] = entry.value;
         } else {
            codes[i] = (short)(-entry.value);
         }

         labels[i] = entry.text;
         ++i;
      }

   }
}
