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
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		// The block type is filled in and this pager recycled before the block detail grid opens.
		pager.loadStockInfo();
		pager.recycle();
		CBlockPager.showBlockDetail(pager);
	}
}
