/*
 * Calls syncGlobalStocks, empties owner.selectedStocks, then refreshes the list and the views in
 * that order. These are AddZxgResetTask's steps plus refreshViews.
 */
package cn.galvizo.ui;

/**
 * 重置并刷新列表
 */
final class AddZxgRefreshTask implements Runnable {
    final CBlockAddZXG owner;

    AddZxgRefreshTask(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.syncGlobalStocks();
        owner.selectedStocks.removeAllElements();
        owner.refreshList();
        owner.refreshViews();
    }
}
