package cn.galvizo.ui;

import android.view.View;

/**
 * 处理从翻页面板点击【详细】类按钮的反应.
 * 
 *
 */
final class ShowDetailClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块视

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	ShowDetailClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * Closes a visible popup before showing details.
	 */
	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		CBlock.openSettings();
	}
}
