// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.core;

/** 经纬度点，以百万分之一度为单位 */
public class GeoPoint {

	private final int latitudeE6;
	private final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}

	public int getLatitudeE6() {
		return latitudeE6;
	}

	public int getLongitudeE6() {
		return longitudeE6;
	}
}
