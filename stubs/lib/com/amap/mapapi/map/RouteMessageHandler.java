// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

/** 路线覆盖物的点击与拖动事件 */
public interface RouteMessageHandler {

	boolean onRouteEvent(MapView mapView, RouteOverlay overlay, int type, int index);

	void onDrag(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

	void onDragBegin(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);

	void onDragEnd(MapView mapView, RouteOverlay overlay, int index, GeoPoint point);
}
