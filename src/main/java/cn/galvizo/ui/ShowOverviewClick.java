package cn.galvizo.ui;

import android.view.View;

/**
 * 点击"总貌"时的动作.
 * 
 */
final class ShowOverviewClick implements View.OnClickListener { 
	final CBlockPager pager; // 当前CBlockPager块视

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	ShowOverviewClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * Closes a visible popup before showing the overview.
	 */
	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		CBlockPager.showWatchList(pager);
	}
}
