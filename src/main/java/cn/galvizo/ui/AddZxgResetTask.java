/*
 * Calls syncGlobalStocks, empties owner.selectedStocks and rebuilds the list. Unlike
 * AddZxgRefreshTask, it does not call refreshViews.
 */
package cn.galvizo.ui;

/**
 * 清空已选股票列表并刷新界面
 */
final class AddZxgResetTask implements Runnable{

    final CBlockAddZXG owner;

    AddZxgResetTask(CBlockAddZXG owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.syncGlobalStocks();
        owner.selectedStocks.removeAllElements();
        owner.refreshList();
    }

}
