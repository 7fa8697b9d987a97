package cn.galvizo.level2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvizo.AppConfig;
import cn.galvizo.AppContext;
import cn.galvizo.HttpSocketThread;
import cn.galvizo.ui.CBlockWelcome;

/**
 * Reacts to connectivity changes. Wi-Fi is checked first and mobile data second; with neither
 * connected, requests are disabled and an alert is shown.
 */
final class ConnectionChangeReceiver extends BroadcastReceiver
{
	final CStock stock;
	final String tag;

	ConnectionChangeReceiver(CStock localCStock)
	{
		stock = localCStock;
		tag = "ConnectionChangeReceiver";
	}

	public final void onReceive(Context context, Intent intent)
	{
		boolean connectState = false;
		ConnectivityManager conMgr = (ConnectivityManager)stock.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getNetworkInfo for Wi-Fi is used without a null check.
		NetworkInfo.State state = conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

		if (NetworkInfo.State.CONNECTED == state)
		{
			AppConfig.wifiConnected = true;
			AppConfig.netMode = 1;
			connectState = true;
		}
		else
		{
			state = conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null ? conMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() : state;
			if (NetworkInfo.State.CONNECTED == state)
			{
				AppConfig.wifiConnected = false;
				connectState = true;
				try
				{
					AppConfig.updateProxyState(stock);
				}
				catch (Exception e)
				{
				}
			}
		}

		if (!connectState)
		{
			HttpSocketThread.enabled = false;
			stock.showNetworkAlert("您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。");
		}
		else
		{
			// Once reconnected, the network dialog is closed and the current block, or else the
			// home block, re-requests its data. The welcome block is never re-requested.
			if (stock.networkDialog != null)
			{
			stock.networkDialog.dismiss();
			stock.networkDialogShown = false;
			CStock.access$1600(stock);
			}
			HttpSocketThread.enabled = true;
			if ((CStock.blockManager != null) && (CStock.blockManager.currentBlock != null))
			{
				if (!(CStock.blockManager.currentBlock instanceof CBlockWelcome))
				{
					CStock.blockManager.currentBlock.resetRequest();
					CStock.blockManager.currentBlock.requestData();
				}
			}
			else if ((CStock.blockManager != null) && (CStock.blockManager.homeBlock != null))
			{
				CStock.blockManager.homeBlock.resetRequest();
				CStock.blockManager.homeBlock.requestData();
				}
			if ((AppContext.exchangeJson == null) || (AppContext.exchangeJson.length() == 0))
			{
				if (AppContext.instance == null)
				{
				}
				else
				{
					AppContext.requestExchanges();
				}
			}
		}

		// Any netMode other than 0 or 1 is reset to 1.
		if ((AppConfig.netMode == 0) || (AppConfig.netMode == 1))
		{
			return;
		}
		
		AppConfig.netMode = 1;
	}
}
