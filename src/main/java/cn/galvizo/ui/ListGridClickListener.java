/*
 * Opens a new vertical grid block under this list with code 11 and an empty title, shows it, then
 * updates its toolbar and refreshes its data.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import android.widget.LinearLayout;
import cn.galvizo.hy.main.R;

final class ListGridClickListener implements View.OnClickListener {
   final CBlockList list;

   ListGridClickListener(CBlockList list) {
      this.list = list;
   }

   public final void onClick(View view) {
      CBlockGrid grid = (CBlockGrid)CBlock.createBlock(R.layout.cstock_grid);
      grid.openAt(this.list, (short)11, "", (short)0);
      grid.setOrientation(LinearLayout.VERTICAL);
      CBlock.showBlock((ViewGroup)grid);
      grid.updateToolbar();
      grid.onRefreshData();
   }
}
