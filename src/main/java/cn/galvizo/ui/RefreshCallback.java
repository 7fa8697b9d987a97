package cn.galvizo.ui;

import cn.galvizo.ctrl.PullToRefreshListView;

/**
 * On pull-to-refresh, shows cached data first, then asks for fresh data.
 */
final class RefreshCallback implements PullToRefreshListView.OnRefreshListener {
	final CBlockListInfo owner;

	RefreshCallback(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onRefresh() {
		owner.resetPaging();
		owner.loadData();
	}

}
