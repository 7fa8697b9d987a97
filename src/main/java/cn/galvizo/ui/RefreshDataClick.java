package cn.galvizo.ui;

import android.view.View;

/**
 * 监听器：点击【刷新】按钮时的动作.
 * 
 */
final class RefreshDataClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块

	/**
	 * 构造函数.
	 * @param blockPager 当前CBlockPager块
	 */
	RefreshDataClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	/**
	 * The progress dialog is created lazily on first use and reused afterwards, so the null check
	 * must come before setMessage.
	 */
	public final void onClick(View v) {
		if (null != pager.popupWindow && pager.popupWindow.isShowing()) {
			pager.dismissPopup(); // 关闭弹出窗口
		}
		if (null == pager.progressDialog) {
			pager.createProgressDialog();
		}
		pager.progressDialog.setMessage("正在刷新数据...");
		pager.progressDialog.show(); //提示用户正在刷新数据
		
		// The running request is stopped first, so requestData starts a new one right away.
		pager.resetLoad();
		pager.requestData();
	}
}
