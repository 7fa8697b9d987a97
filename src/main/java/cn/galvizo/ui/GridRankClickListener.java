/*
 * Tab click handler that switches the owner grid to type 0 with no parent: it clears the
 * selection, empties the page bar, refreshes and loads, selects this tab, updates both titles and
 * stores tab index 1.
 */
package cn.galvizo.ui;

import android.view.View;

import android.widget.LinearLayout;
import cn.galvizo.ctrl.PagePosition;

final class GridRankClickListener implements View.OnClickListener {
   final CBlockGrid owner;

   GridRankClickListener(CBlockGrid owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      CBlockGrid.clearSelection(this.owner);
      this.owner.hideSubTitleLater();
      this.owner.pageBarState = PagePosition.empty();
      CBlockGrid grid = this.owner;
      grid.open(null, "\u6da8\u8dcc\u6392\u540d", (short)0, "", (short)0, 0);
      this.owner.setOrientation(LinearLayout.VERTICAL);
      this.owner.onRefreshData();
      this.owner.loadData();
      this.owner.tabBar.selectView(view);
      this.owner.updateTitle();
      this.owner.updateSubTitle();
      this.owner.savedTabIndex = 1;
   }
}
