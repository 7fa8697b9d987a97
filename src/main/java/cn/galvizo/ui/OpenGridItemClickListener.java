/*
 * Row click handler that opens a grid block under the list for the tapped row's code and name.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

final class OpenGridItemClickListener implements AdapterView.OnItemClickListener {
   final CBlockList list;
   private final short[] codes;

   OpenGridItemClickListener(CBlockList list, short[] codes) {
      this.list = list;
      this.codes = codes;
   }

   public final void onItemClick(AdapterView parent, View view, int position, long id) {
      CBlockGrid grid = (CBlockGrid)CBlock.createBlock(R.layout.cstock_grid);
      // codes and list.items are read at the same position, so both must hold an entry for every
      // row.
      grid.openAt(this.list, this.codes[position], this.list.items[position], (short)93);
      CBlock.showBlock((ViewGroup)grid);
   }
}
