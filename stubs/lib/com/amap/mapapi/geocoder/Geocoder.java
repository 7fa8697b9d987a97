// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
// Reverse geocoding goes to the platform's android.location.Geocoder; without a backend the list is empty.
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Geocoder {

	private final Context context;

	public Geocoder(Context context) {
		this.context = context;
	}

	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		if (!android.location.Geocoder.isPresent()) {
			return new ArrayList<Address>();
		}
		List<Address> list = new android.location.Geocoder(context).getFromLocation(latitude, longitude, maxResults);
		return list != null ? list : new ArrayList<Address>();
	}
}
