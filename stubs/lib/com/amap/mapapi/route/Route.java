// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
// There is no routing service here: the route is computed locally as the straight segment from the
// start to the target.
package com.amap.mapapi.route;

import android.content.Context;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class Route {

	private final List<GeoPoint> points = new ArrayList<GeoPoint>();

	private Route(GeoPoint from, GeoPoint to) {
		points.add(from);
		points.add(to);
	}

	/** 计算路线；起点或终点为空时抛出 AMapException */
	public static List<Route> calculateRoute(Context context, FromAndTo fromAndTo, int mode) throws AMapException {
		if (fromAndTo == null || fromAndTo.from == null || fromAndTo.to == null) {
			throw new AMapException("起点或终点为空");
		}
		List<Route> routes = new ArrayList<Route>();
		routes.add(new Route(fromAndTo.from, fromAndTo.to));
		return routes;
	}

	public List<GeoPoint> getPoints() {
		return points;
	}

	/** 外接矩形的左下角（最小纬度、最小经度） */
	public GeoPoint getLowerLeftPoint() {
		int lat = Integer.MAX_VALUE, lng = Integer.MAX_VALUE;
		for (GeoPoint p : points) {
			lat = Math.min(lat, p.getLatitudeE6());
			lng = Math.min(lng, p.getLongitudeE6());
		}
		return new GeoPoint(lat, lng);
	}

	/** 外接矩形的右上角（最大纬度、最大经度） */
	public GeoPoint getUpperRightPoint() {
		int lat = Integer.MIN_VALUE, lng = Integer.MIN_VALUE;
		for (GeoPoint p : points) {
			lat = Math.max(lat, p.getLatitudeE6());
			lng = Math.max(lng, p.getLongitudeE6());
		}
		return new GeoPoint(lat, lng);
	}

	/** 起点与终点 */
	public static class FromAndTo {

		public final GeoPoint from;
		public final GeoPoint to;

		public FromAndTo(GeoPoint from, GeoPoint to) {
			this.from = from;
			this.to = to;
		}
	}
}
