/*
 * Handles a tab click: it clears the selection and reopens the grid as type 13 with the title
 * string. It then refreshes, loads, selects the tapped tab and updates both titles, but sets no
 * orientation and no saved tab index.
 */
package cn.galvizo.ui;

import android.view.View;

final class RecentBrowseClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    RecentBrowseClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.clearSelection(this.grid);
        this.grid.open(null, "最近浏览", (short) 13, "", (short) 0, 0);
        this.grid.onRefreshData();
        this.grid.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
