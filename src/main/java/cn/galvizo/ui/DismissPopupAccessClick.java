package cn.galvizo.ui;

import android.view.View;

/**
 * 处理点击【账户】按钮时的反应，弹出窗口未关闭时先将其关闭.
 * 
 */
final class DismissPopupAccessClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager视

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	DismissPopupAccessClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * Same popup-first rule as the other pager buttons, then opens the account view.
	 */
	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		CBlockPager.showLenovo(pager);
	}
}
