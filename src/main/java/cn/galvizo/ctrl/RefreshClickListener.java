/*
 * Starts a refresh of a PullToRefreshListView on click unless its refreshState equals 4, calling
 * prepareForRefresh before refresh.
 */
package cn.galvizo.ctrl;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	final PullToRefreshListView listView;

	private RefreshClickListener(PullToRefreshListView pullToRefreshListView) {
		listView = pullToRefreshListView;
	}

	/**
	 * The byte argument is ignored; it only selects this package-visible constructor.
	 */
	RefreshClickListener(PullToRefreshListView pullToRefreshListView, byte unused) {
		this(pullToRefreshListView);
	}

	@Override
	public final void onClick(View view) {
		if (listView.refreshState != 4) {
			listView.prepareForRefresh();
			listView.refresh();
		}
	}
}
