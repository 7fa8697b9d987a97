/*
 * Click handler that toggles the pager's popup menu when a popup exists, and then clears the
 * pressed state of the clicked view.
 */
package cn.galvizo.ui;

import android.view.View;

/**
 * 关闭翻页面板的弹出窗口.
 * 
 */
final class DismissPopupClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块视

	DismissPopupClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		if (null != pager.popupWindow) {
			pager.togglePopupMenu();
		}
		v.setPressed(false);
	}
}
