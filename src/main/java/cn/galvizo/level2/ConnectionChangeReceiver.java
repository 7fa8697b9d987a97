/*
 * Keeps the app's network state in step with connectivity broadcasts. Wi-Fi is checked first and
 * mobile data second, and the result is written into the shared StockUtil flags. When no link is
 * up, HttpSocketThread is disabled and a warning is shown. When a link is up, any open message
 * dialog is cleared, sockets are re-enabled, the visible block or the menu block reloads, and the
 * exchange list is requested if it is empty. At the end, networkMode is forced back into the range
 * 0–1.
 */
package cn.galvizo.level2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvizo.StockUtil;
import cn.galvizo.CStockManager;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ui.CBlockWelcome;

final class ConnectionChangeReceiver extends BroadcastReceiver
{
	/**
	 * Owning activity, used for the connectivity service, the message dialog and showMessage.
	 */
	final CStock stock;
	final String tag;

	ConnectionChangeReceiver(CStock localCStock)
	{
		stock = localCStock;
		tag = "ConnectionChangeReceiver";
	}

	public final void onReceive(Context context, Intent intent)
	{
		// Becomes true only when Wi-Fi or mobile reports CONNECTED.
		boolean connectState = false;
		ConnectivityManager conMgr = (ConnectivityManager)stock.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo for Wi-Fi is null on devices without Wi-Fi.
		NetworkInfo wifiInfo = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = wifiInfo != null ? wifiInfo.getState() : null;

		if (NetworkInfo.State.CONNECTED == state)
		{
			// Wi-Fi marks the network as OK and sets networkMode to 1.
			StockUtil.networkOk = true;
			StockUtil.networkMode = 1;
			connectState = true;
		}
		else
		{
			// If there is no mobile NetworkInfo, state keeps the Wi-Fi value, which is already
			// known not to be CONNECTED, so control falls to the disconnected path.
			state = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : state;
			if (NetworkInfo.State.CONNECTED == state)
			{
				// Mobile clears networkOk and leaves networkMode alone; a failure in
				// updateProxyState is swallowed so the reconnect steps below still run.
				StockUtil.networkOk = false;
				connectState = true;
				try
				{
					StockUtil.updateProxyState(stock);
				}
				catch (Exception e)
				{
				}
			}
		}

		if (!connectState)
		{
			HttpSocketThread.enabled = false;
			stock.showMessage("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
		}
		else
		{
			// Clears a message left by an earlier disconnect, so it does not stay over the
			// reloaded page.
			if (stock.messageDialog != null)
			{
			stock.messageDialog.dismiss();
			stock.messageShown = false;
			CStock.clearMessageDialog(stock);
			}
			HttpSocketThread.enabled = true;
			if ((CStock.pageManager != null) && (CStock.pageManager.currentBlock != null))
			{
				// The welcome block is left as it is; any other block drops cached responses,
				// resets its load state and then requests fresh data, in that order.
				if (!(CStock.pageManager.currentBlock instanceof CBlockWelcome))
				{
					// the answers kept from before would stand for new ones: the block asks again
					cn.galvizo.cache.MemoryCache.getInstance().clearAll();
					CStock.pageManager.currentBlock.resetLoad();
					CStock.pageManager.currentBlock.requestData();
				}
			}
			else if ((CStock.pageManager != null) && (CStock.pageManager.menuBlock != null))
			{
				CStock.pageManager.menuBlock.resetLoad();
				CStock.pageManager.menuBlock.requestData();
				}
			// The exchange list is refetched only when it is null or empty and a CStockManager
			// instance exists.
			if ((CStockManager.exchangeJson == null) || (CStockManager.exchangeJson.length() == 0))
			{
				if (CStockManager.instance == null)
				{
				}
				else
				{
					CStockManager.requestExchanges();
				}
			}
		}

		// Any networkMode other than 0 or 1 is reset to 1.
		if ((StockUtil.networkMode == 0) || (StockUtil.networkMode == 1))
		{
			return;
		}
		
		// For example, a networkMode of 2 becomes 1 here; 0 and 1 return unchanged.
		StockUtil.networkMode = 1;
	}
}
