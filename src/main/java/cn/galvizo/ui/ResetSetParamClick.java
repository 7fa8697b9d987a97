/*
 * Click handler that first lets the manager's current block run onLeave, when both exist, and then
 * moves the pager to its previous stock with gotoPrevStock.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

/**
 * 监听器：点击【取消】按钮时的响应类.
 * 
 */
final class ResetSetParamClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块

	ResetSetParamClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		if (null != CStockManager.instance
				&& null != CStockManager.instance.currentBlock) {
			CStockManager.instance.currentBlock.onLeave();
		}
		pager.gotoPrevStock();
	}
}
