/*
 * Tab click handler that reopens the owner grid as type 17 under its current parent block, reloads
 * it, selects this tab and saves tab index 3.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.LinearLayout;

final class GridFundValueClickListener implements View.OnClickListener {
   final CBlockGrid owner;

   GridFundValueClickListener(CBlockGrid owner) {
      this.owner = owner;
   }

   public final void onClick(View view) {
      CBlockGrid.clearSelection(this.owner);
      this.owner.hideSubTitleLater();
      CBlockGrid grid = this.owner;
      CBlock parent = this.owner.parentBlock;
      // Unlike the rank and monitor tab handlers, the page bar state is kept and onRefreshData is
      // not called before loadData.
      grid.open(parent, "\u57fa\u91d1\u51c0\u503c", (short)17, "", (short)0, 0);
      this.owner.setOrientation(LinearLayout.VERTICAL);
      this.owner.loadData();
      this.owner.tabBar.selectView(view);
      this.owner.updateTitle();
      this.owner.updateSubTitle();
      this.owner.savedTabIndex = 3;
   }
}
