/*
 * Handles a tab click that first clears the selection. If a CBlockReadZXG sync is running or the
 * user id is zero or less, it reopens the grid as type 12 with the title string, then refreshes
 * and loads. Otherwise it starts a new CBlockReadZXG load for this grid. Either way, the tapped
 * tab is selected and both titles are updated.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.StockUtil;

final class ZxgClickListener implements View.OnClickListener {
    final CBlockGrid grid;

    ZxgClickListener(CBlockGrid gridBlock) {
        this.grid = gridBlock;
    }

    @Override
    public final void onClick(View view) {
        CBlockGrid.clearSelection(this.grid);
        if (CBlockReadZXG.isSyncing || StockUtil.userId <= 0) {
            this.grid.open(null, "我的自选", (short) 12, "", (short) 0, 0);
            this.grid.onRefreshData();
            this.grid.loadData();
        } else {
            new CBlockReadZXG(this.grid.getContext(), this.grid).loadData();
        }
        this.grid.tabBar.selectView(view);
        this.grid.updateTitle();
        this.grid.updateSubTitle();
    }
}
