/*
 * Reads the device's active network through ConnectivityManager. The constructor records a name
 * for that network, and isConnected reports whether it is connected. Both go through
 * getActiveInfo, which returns null when the context or the service is missing.
 */
package com.galvizo.trade.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 当前活动网络的信息
 */
public final class ActiveNetworkInfo {

	/**
	 * 网络名称(接入点名称, 无则为类型名), 无网络时为"none"
	 */
	public String networkName = "none";

	public ActiveNetworkInfo(Context context) {
		NetworkInfo info = getActiveInfo(context);
		if (info != null) {
			// The name falls back from extra info, to the type name, to a name built from the type
			// number, so it is never null once a network exists.
			networkName = info.getExtraInfo() != null ? info.getExtraInfo()
					: info.getTypeName() != null ? info.getTypeName() : typeName(info.getType());
		}
	}

	/** The type's name as a device's NetworkInfo gives it, for a NetworkInfo that carries none. */
	private static String typeName(int type) {
		switch (type) {
		case ConnectivityManager.TYPE_MOBILE:
			return "MOBILE";
		case ConnectivityManager.TYPE_WIFI:
			return "WIFI";
		case ConnectivityManager.TYPE_ETHERNET:
			return "ETHERNET";
		default:
			return String.valueOf(type);
		}
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null ? cm.getActiveNetworkInfo() : null;
	}
}
