package cn.galvizo.level2;

import android.os.Handler;
import android.os.Message;

/**
 * Receives the result of StockDataLoader: message 0 when the update check ran, 1 when it failed.
 */
final class StockHandler extends Handler
{
	final CStock stock;

	StockHandler(CStock stock)
	{
		this.stock = stock;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		// The package is downloaded here only when it can be stored; otherwise the download page
		// is opened in the browser.
		if (msg.what == 0 && stock.loadResult)
		{
			stock.downloadUpdate();
		}
		else
		{
			CStock.openDownloadPage();
		}
	}
}
