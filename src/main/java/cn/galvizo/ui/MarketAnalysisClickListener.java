/*
 * Handles a tab click. It clears the selection, empties the page bar position, calls
 * hideSubTitleLater and turns reverse sorting off. It then reopens the grid as type 11 with the
 * title string and no parent block. The grid is laid out vertically, refreshed and loaded, the
 * tapped tab is selected, both titles are updated and 0 is saved as the tab index.
 */
package cn.galvizo.ui;

import android.view.View;

import android.widget.LinearLayout;
import cn.galvizo.ctrl.PagePosition;

final class MarketAnalysisClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    MarketAnalysisClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.clearSelection(this.grid);
        this.grid.pageBarState = PagePosition.empty();
        this.grid.hideSubTitleLater();
        CBlockGrid block = this.grid;
        this.grid.reverseSort = false;
        block.open(null, "大盘分析", (short) 11, "", (short) 0, 0);
        block.setOrientation(LinearLayout.VERTICAL);
        block.onRefreshData();
        block.loadData();
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
        this.grid.savedTabIndex = 0;
    }
}
