/*
 * Ties the pull-to-refresh gesture to the owner, restarting from the first page through
 * loadFirstPage on each refresh.
 */
package cn.galvizo.ui;

import cn.galvizo.ctrl.OnRefreshListener;

/**
 * 选股列表下拉刷新：重新请求第一页。
 */
final class ChooseStockRefreshListener implements OnRefreshListener {
    final CBlockChooseStockFeature owner;

    ChooseStockRefreshListener(CBlockChooseStockFeature owner) {
        this.owner = owner;
    }

    @Override
    public final void onRefresh() {
        this.owner.loadFirstPage();
    }
}
