package cn.galvizo.level2;

import cn.galvizo.CStockManager;

/**
 * Posted at start when no index configuration is stored yet: requests it from the server.
 */
final class StockDownloadRunnable implements Runnable
{
	final CStock stock;

	StockDownloadRunnable(CStock stock)
	{
		this.stock = stock;
	}

	public final void run()
	{
		CStockManager.requestIndex();
	}
}
