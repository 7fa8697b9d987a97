/*
 * Runnable that passes the chart's goodsInfo to the manager's current block through
 * updateStockName; it does nothing when there is no manager or no current block.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class NotifyHisRunnable implements Runnable {
	final CBlockPicCur cur;

	NotifyHisRunnable(CBlockPicCur blockPicCur) {
		cur = blockPicCur;
	}

	public final void run() {
		if (null != CStockManager.instance
				&& null != CStockManager.instance.currentBlock)
			CStockManager.instance.currentBlock.updateStockName(cur.goodsInfo);
	}
}
