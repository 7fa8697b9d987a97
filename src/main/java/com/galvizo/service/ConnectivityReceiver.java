package com.galvizo.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvizo.StockUtil;

final class ConnectivityReceiver extends BroadcastReceiver{

	final SWAlertMessageGetor service;

	ConnectivityReceiver(SWAlertMessageGetor alertMessageGetor) {
		super();
		service = alertMessageGetor;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		ConnectivityManager connectivityManager = (ConnectivityManager)service .getSystemService(Context.CONNECTIVITY_SERVICE);
		// Type 1 is WIFI and 0 is MOBILE; getNetworkInfo can return null on devices without wifi,
		// so that case is treated as not connected.
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
		NetworkInfo.State netState = wifiInfo != null ? wifiInfo.getState() : null;
		boolean hasNetWork = false;// 网络连接状态
		if (NetworkInfo.State.CONNECTED == netState) {
			// 判断WIFI是否接通
			StockUtil.networkOk = true;
			hasNetWork = true;
		} else {
			NetworkInfo mobileInfo = connectivityManager
					.getNetworkInfo(0);
			if (mobileInfo != null) {
				netState = mobileInfo.getState();
			}
			// 判断GPRS是否接通
			if (NetworkInfo.State.CONNECTED == netState) {
				// 移动网络已接通
				StockUtil.networkOk = false;
				hasNetWork = true;
			}
		}
		// A request goes out on every connectivity change that leaves a network up, as long as
		// alerts are started.
		if (hasNetWork )
			service.refreshIfStarted();
	}
}
