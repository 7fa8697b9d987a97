/*
 * Reacts to connectivity broadcasts by checking wifi first and mobile second. It records the
 * result in StockUtil's shared static network fields and switches HttpSocketThread.enabled on or
 * off to match. When either network is connected it asks the owning UpdateService to refresh the
 * widget; otherwise it shows a long toast on the application context.
 */
package cn.galvizo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.galvizo.StockUtil;
import cn.galvizo.HttpSocketThread;

final class ConnectionReceiver extends BroadcastReceiver {
	final String tag;
	final UpdateService service;

	ConnectionReceiver(UpdateService service) {
		this.service = service;
		this.tag = "ConnectionChangeReceiver";
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean connected = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) this.service
				.getSystemService("connectivity");
		// Network type 1 is wifi and 0 is mobile; a missing entry of either type counts as
		// disconnected.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState()
				: NetworkInfo.State.DISCONNECTED;
		if (NetworkInfo.State.CONNECTED == wifiState)
		{
			// Wifi takes priority: it sets networkOk true and networkMode 1, and mobile is not
			// looked at.
			StockUtil.networkOk = true;
			StockUtil.networkMode = 1;
			connected = true;
		}
		else
		{
			// Starts from the wifi state, which is not CONNECTED on this branch, so a missing
			// mobile entry leaves the result disconnected.
			NetworkInfo.State mobileState = wifiState;
			if (connectivityManager.getNetworkInfo(0) != null)
				mobileState = connectivityManager.getNetworkInfo(0)
						.getState();
			if (NetworkInfo.State.CONNECTED == mobileState) {
				// Mobile counts as connected but clears networkOk and leaves networkMode
				// untouched; any exception from updateProxyState is swallowed so the refresh below
				// still runs.
				StockUtil.networkOk = false;
				connected = true;
				try {
					StockUtil.updateProxyState(this.service);
				} catch (Exception e) {
				}
			}
		}

		if (connected) {
			HttpSocketThread.enabled = true;
			this.service.refreshWidget();
		} else {
			HttpSocketThread.enabled = false;
			Toast.makeText(
							this.service.getApplicationContext(),
							"您的网络连接已中断", Toast.LENGTH_LONG).show();
		}

		// Keeps networkMode at 0 or 1; any other value becomes 1.
		if ((StockUtil.networkMode != 0) && (StockUtil.networkMode != 1))
			StockUtil.networkMode = 1;
	}
}
