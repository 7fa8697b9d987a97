package cn.galvizo.ui;

import cn.galvizo.ctrl.OnLoadMoreListener;

/**
 * On load more, shows cached data first, then asks for fresh data.
 */
final class RefreshCallback implements OnLoadMoreListener {
	final CBlockListInfo owner;

	RefreshCallback(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onLoadMore() {
		owner.updateFromCache();
		owner.sendRequest();
	}

}
