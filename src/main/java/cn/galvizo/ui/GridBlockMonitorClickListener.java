/*
 * Tab click handler that switches the owner grid to type 18: it clears the selection, resets the
 * page bar, opens with no parent and a fixed title, refreshes and loads, selects this tab and
 * remembers tab index 2.
 */
package cn.galvizo.ui;

import android.view.View;

import android.widget.LinearLayout;
import cn.galvizo.ctrl.PagePosition;

final class GridBlockMonitorClickListener implements View.OnClickListener {
   final CBlockGrid owner;

   GridBlockMonitorClickListener(CBlockGrid owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      CBlockGrid.clearSelection(this.owner);
      this.owner.hideSubTitleLater();
      this.owner.pageBarState = PagePosition.empty();
      CBlockGrid grid = this.owner;
      grid.open(null, "\u677f\u5757\u76d1\u6d4b", (short)18, "", (short)0, 0);
      this.owner.setOrientation(LinearLayout.VERTICAL);
      this.owner.onRefreshData();
      this.owner.loadData();
      this.owner.tabBar.selectView(view);
      this.owner.updateTitle();
      this.owner.updateSubTitle();
      this.owner.savedTabIndex = 2;
   }
}
