/*
 * Click handler that dismisses the pager's popup if it is showing and then always calls
 * showPromptDialog, so the popup is closed before the prompt opens.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 点击下一页按钮的处理方法，弹出窗口未关闭时先将其关闭.
 * 
 */
final class DismissPopupNextClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager视

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	DismissPopupNextClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			pager.dismissPopup();
		}
		pager.showPromptDialog();
	} 
}
