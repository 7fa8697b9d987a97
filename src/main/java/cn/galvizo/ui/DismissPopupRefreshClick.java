package cn.galvizo.ui;

import android.view.View;

/**
 * 关闭弹出窗口后执行【刷新】动作.
 * 
 */
final class DismissPopupRefreshClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager视

	DismissPopupRefreshClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * The popup is closed first so the refresh steps run against the pager without an open popup.
	 */
	public final void onClick(View v) {
		if (null != pager.popup && pager.popup.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		// Order matters: prepare, then schedule, then fetch; refreshData runs after a refresh is
		// scheduled.
		pager.prepareRefresh();
		pager.scheduleRefresh();
		pager.refreshData();
	}
}
