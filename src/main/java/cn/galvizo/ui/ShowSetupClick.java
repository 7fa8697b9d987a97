package cn.galvizo.ui;

import android.view.View;

/**
 * 处理从翻页面板点击【设置】类按钮的反应.
 * 
 *  
 */
final class ShowSetupClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块视

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	ShowSetupClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * showSetup is static on CBlockPager, so it does not depend on this pager instance.
	 */
	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			// If the popup is shown, dismiss it first.
			pager.dismissPopup();
		}
		CBlockPager.showSetup();
	}
}
