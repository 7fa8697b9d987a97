package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

/**
 * 点击标题栏返回按钮后，返回上一页.
 * 
 */
final class ConfirmClick implements View.OnClickListener {
	/**
	 * Goes back to the block before, as the Back key does.
	 */
	public final void onClick(View v) {
		CStockManager.instance.goBackIfReady();
	}
}
