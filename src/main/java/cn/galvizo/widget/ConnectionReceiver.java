package cn.galvizo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import cn.galvizo.AppConfig;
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
		// Network type 1 is wifi and 0 is mobile; the wifi entry is assumed non-null while the
		// mobile one is checked.
		NetworkInfo.State wifiState = connectivityManager.getNetworkInfo(1).getState();
		if (NetworkInfo.State.CONNECTED == wifiState)
		{
			AppConfig.wifiConnected = true;
			AppConfig.networkMode = 1;
			connected = true;
		}
		else
		{
			// Defaults to the wifi state so a missing mobile entry counts as disconnected.
			NetworkInfo.State mobileState = wifiState;
			if (connectivityManager.getNetworkInfo(0) != null)
				mobileState = connectivityManager.getNetworkInfo(0)
						.getState();
			if (NetworkInfo.State.CONNECTED == mobileState) {
				AppConfig.wifiConnected = false;
				connected = true;
				// Proxy update failures are ignored so a mobile connection still counts as
				// connected.
				try {
					AppConfig.updateProxyState(this.service);
				} catch (Exception e) {
				}
			}
		}

		if (connected) {
			HttpSocketThread.networkAvailable = true;
			this.service.refreshWidget();
		} else {
			HttpSocketThread.networkAvailable = false;
			Toast.makeText(
							this.service.getApplicationContext(),
							"您的网络连接已中断", 1).show();
		}

		// Any network mode other than 0 or 1 is forced back to 1.
		if ((AppConfig.networkMode != 0) && (AppConfig.networkMode != 1))
			AppConfig.networkMode = 1;
	}
}
