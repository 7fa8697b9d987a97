/*
 * After the list data reloads, refreshes the views, stops the progress indicator and decides where
 * to show the list based on the parent block. A pending open request creates a new grid, and a
 * menu parent reuses its grid or creates one. A grid parent is reopened in place, and any other
 * parent restores the menu. Every grid open passes the same title and arguments.
 */
package cn.galvizo.ui;

import android.view.ViewGroup;

import cn.galvizo.hy.main.R;

import com.galvizo.ui.SWWebViewPage;

final class ZxgRefreshTask implements Runnable {
    ZxgRefreshTask(CBlockReadZXG readZXG) {
        owner = readZXG;
    }

    final CBlockReadZXG owner;

    public final void run() {
        // refresh
        owner.refreshViews();

        owner.cancelProgress();
        if (owner.parentBlock != null && owner.parentBlock.pendingOpen) {
            // Cleared first, so a later run of this task does not open a second grid.
            owner.parentBlock.pendingOpen = false;
            CBlockGrid grid = (CBlockGrid) CBlockReadZXG.createBlock(R.layout.cstock_grid);
            // A web page parent is not passed to the grid, which then opens with no parent.
            if (owner.parentBlock instanceof SWWebViewPage) {
                grid.open(null, "我的自选", (short) 12, "", (short) 0, 0);
            } else {
                grid.open(owner.parentBlock, "我的自选", (short) 12, "", (short) 0, 0);
            }
            CBlockReadZXG.showBlock((ViewGroup) grid);
            grid.requestData();
        } else if ((owner.parentBlock != null) && (owner.parentBlock instanceof CBlockMenu)) {
            // A menu that already holds a grid refreshes it in place instead of showing a new
            // block.
            if (((CBlockMenu) owner.parentBlock).grid != null) {
                ((CBlockMenu) owner.parentBlock).grid.open(null, "我的自选", (short) 12, "", (short) 0, 0);
                ((CBlockMenu) owner.parentBlock).grid.onRefreshData();
                ((CBlockMenu) owner.parentBlock).grid.requestData();
            } else {
                CBlockGrid grid = (CBlockGrid) CBlockReadZXG.createBlock(R.layout.cstock_grid);
                grid.open(owner.parentBlock, "我的自选", (short) 12, "", (short) 0, 0);
                CBlockReadZXG.showBlock((ViewGroup) grid);
                grid.requestData();
            }
        } else if (owner.parentBlock != null && (owner.parentBlock instanceof CBlockGrid)) {
            // as restoreMenu does: the cached rows of the old list would keep their slots
            cn.galvizo.cache.MemoryCache.getInstance().remove(((CBlockGrid) owner.parentBlock).getCacheKey());
            ((CBlockGrid) owner.parentBlock).open(null, "我的自选", (short) 12, "", (short) 0, 0);
            ((CBlockGrid) owner.parentBlock).onRefreshData();
            ((CBlockGrid) owner.parentBlock).requestData();
        } else {
            owner.restoreMenu();
        }
    }
}
