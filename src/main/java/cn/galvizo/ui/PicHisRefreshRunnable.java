/*
 * Updates the title of whichever block the stock manager currently shows, not necessarily the
 * chart held here.
 */
package cn.galvizo.ui;

import cn.galvizo.CStockManager;

final class PicHisRefreshRunnable implements Runnable {
	final CBlockPicHis his;

	PicHisRefreshRunnable(final CBlockPicHis his) {
		this.his = his;
	}

	@Override
	public final void run() {
		CBlock currentBlock = CStockManager.instance.currentBlock;
		currentBlock.updateTitle();
	}
}
