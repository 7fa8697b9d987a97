package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

/**
 * 点击标题栏返回按钮后，销毁当前管理器.
 * 
 */
final class ConfirmClick implements View.OnClickListener {
	/**
	 * Destroys the whole manager, not only the current block.
	 */
	public final void onClick(View v) {
		CStockManager.instance.destroy();
	}
}
