/*
 * Click handler that calls onLeave on the manager's current block when one exists, and then moves
 * the pager on with gotoNextStock.
 */
package cn.galvizo.ui;

import android.view.View;

import cn.galvizo.CStockManager;

/**
 * 监听器点击【切换品种】时的动作.
 * 
 */
final class ShowBlockClick implements View.OnClickListener {
	final CBlockPager pager; // 当前CBlockPager块

	ShowBlockClick(CBlockPager blockPager) {
		pager = blockPager;
	}

	public final void onClick(View v) {
		if (null != CStockManager.instance
				&& null != CStockManager.instance.currentBlock) {
			CStockManager.instance.currentBlock.onLeave();
		}
		pager.gotoNextStock();
	}
}
