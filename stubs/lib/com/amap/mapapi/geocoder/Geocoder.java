// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
// Reverse geocoding works from a small table of city centres instead of AMap's servers: a point
// within 60 km of a centre lies in that city.
package com.amap.mapapi.geocoder;

import android.content.Context;
import android.location.Address;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Geocoder {

	/** city, province, latitude and longitude of the centre */
	private static final Object[][] CITIES = {
		{ "上海市", "上海市", 31.2304, 121.4737 },
		{ "北京市", "北京市", 39.9042, 116.4074 },
		{ "深圳市", "广东省", 22.5431, 114.0579 },
		{ "广州市", "广东省", 23.1291, 113.2644 },
		{ "杭州市", "浙江省", 30.2741, 120.1551 },
	};

	private static final double RADIUS_KM = 60;

	private final Context context;

	public Geocoder(Context context) {
		this.context = context;
	}

	/** The cities the point lies in, nearest first, at most maxResults. */
	public List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
		List<Address> list = new ArrayList<Address>();
		List<Double> distances = new ArrayList<Double>();
		for (Object[] city : CITIES) {
			double km = distanceKm(latitude, longitude, (Double) city[2], (Double) city[3]);
			if (km > RADIUS_KM) {
				continue;
			}
			Address address = new Address(Locale.CHINA);
			address.setLocality((String) city[0]);
			address.setAdminArea((String) city[1]);
			address.setLatitude(latitude);
			address.setLongitude(longitude);
			int at = 0;
			while (at < distances.size() && distances.get(at) <= km) {
				at++;
			}
			distances.add(at, km);
			list.add(at, address);
		}
		return list.size() > maxResults ? list.subList(0, maxResults) : list;
	}

	/** Great-circle distance in kilometres. */
	private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
