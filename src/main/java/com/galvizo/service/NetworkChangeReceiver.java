/*
 * On each connectivity broadcast, looks up the active network through the service. It requests the
 * message count only when a network is connected and the service has not been stopped.
 */
package com.galvizo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态监听器：网络恢复连接时立即请求一次消息数。
 */
final class NetworkChangeReceiver extends BroadcastReceiver {

	final MessageGetor service;

	NetworkChangeReceiver(MessageGetor messageGetor) {
		super();
		service = messageGetor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this returns null, which the check below treats as disconnected.
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info != null && info.isConnected() && !service.stopped) {
			service.requestMessages();
		}
	}
}
