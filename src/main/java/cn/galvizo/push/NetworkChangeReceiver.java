/*
 * Runs inside PushService2, which registers it for connectivity changes on INIT, and turns a
 * connected wifi or mobile network into a push request that the service sends only while it is
 * started.
 */
package cn.galvizo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.galvizo.StockUtil;

/**
 * Calls pushIfConnected when either wifi or mobile reports CONNECTED, and records which one in
 * StockUtil.networkOk.
 */
final class NetworkChangeReceiver extends BroadcastReceiver
{
	final PushService2 service;
	
	NetworkChangeReceiver( PushService2 service ) {
		
		this.service = service;
	}
	
	public final void onReceive(Context context, Intent intent) {

        ConnectivityManager connectivityManager = (ConnectivityManager)this.service.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Types 1 and 0 are ConnectivityManager.TYPE_WIFI and TYPE_MOBILE. Both entries
        // are null-checked.
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(1);
        NetworkInfo.State wifiState = wifiInfo != null ? wifiInfo.getState() : null;
        NetworkInfo.State mobileState;
        boolean connected = false;
        
        if (NetworkInfo.State.CONNECTED == wifiState) {
            StockUtil.networkOk = true;
            connected = true;
        } else {
        	// Starting from the wifi state means that, when no mobile entry exists, the value is
        	// not CONNECTED, so connected stays false.
        	mobileState = wifiState;
            if (connectivityManager.getNetworkInfo(0) != null) {
                mobileState = connectivityManager.getNetworkInfo(0).getState();
            }
        	if (NetworkInfo.State.CONNECTED == mobileState) {
	            // networkOk is true for wifi and false for mobile, and is left as it was when
	            // neither network is connected.
	            StockUtil.networkOk = false;
	            connected = true;	                     	
        	}        	
        }

        if ( connected ) {
        	service.pushIfConnected();
        }		
	}
}
