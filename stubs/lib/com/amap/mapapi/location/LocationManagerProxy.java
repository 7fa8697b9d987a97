// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
// It forwards to the platform LocationManager; its own "lbs" provider is the platform network provider.
package com.amap.mapapi.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private static final String LBS_PROVIDER = "lbs";

	private final LocationManager manager;

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public List<String> getProviders(boolean enabledOnly) {
		List<String> list = new ArrayList<String>(manager.getProviders(enabledOnly));
		if (list.contains(LocationManager.NETWORK_PROVIDER)) {
			list.add(LBS_PROVIDER);
		}
		return list;
	}

	public void requestLocationUpdates(String provider, long minTime, float minDistance, LocationListener listener) {
		if (LBS_PROVIDER.equals(provider)) {
			provider = LocationManager.NETWORK_PROVIDER;
		}
		manager.requestLocationUpdates(provider, minTime, minDistance, listener);
	}

	public void removeUpdates(LocationListener listener) {
		manager.removeUpdates(listener);
	}
}
