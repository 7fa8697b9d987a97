// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;

/**
 * 经纬度与屏幕像素的换算：Web 墨卡托投影，每级 256 像素的瓦片，地图中心位于视图中心。
 */
public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	static double worldSize(int zoom) {
		return 256.0 * Math.pow(2, zoom);
	}

	static double worldX(int longitudeE6, int zoom) {
		return (longitudeE6 / 1E6 + 180.0) / 360.0 * worldSize(zoom);
	}

	static double worldY(int latitudeE6, int zoom) {
		double lat = Math.max(-85.05112878, Math.min(85.05112878, latitudeE6 / 1E6));
		double sin = Math.sin(Math.toRadians(lat));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
	}

	public Point toPixels(GeoPoint point, Point out) {
		if (out == null) {
			out = new Point();
		}
		int zoom = mapView.getZoomLevel();
		GeoPoint center = mapView.getMapCenter();
		double x = worldX(point.getLongitudeE6(), zoom) - worldX(center.getLongitudeE6(), zoom);
		double y = worldY(point.getLatitudeE6(), zoom) - worldY(center.getLatitudeE6(), zoom);
		out.x = (int) Math.round(x + mapView.getWidth() / 2.0);
		out.y = (int) Math.round(y + mapView.getHeight() / 2.0);
		return out;
	}

	GeoPoint fromPixels(int px, int py) {
		int zoom = mapView.getZoomLevel();
		GeoPoint center = mapView.getMapCenter();
		double x = worldX(center.getLongitudeE6(), zoom) + px - mapView.getWidth() / 2.0;
		double y = worldY(center.getLatitudeE6(), zoom) + py - mapView.getHeight() / 2.0;
		double size = worldSize(zoom);
		double lng = x / size * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new GeoPoint((int) Math.round(lat * 1E6), (int) Math.round(lng * 1E6));
	}
}
