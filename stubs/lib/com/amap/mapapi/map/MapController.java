// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import com.amap.mapapi.core.GeoPoint;

import java.util.List;

/** 控制地图的中心和缩放级别 */
public class MapController {

	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mapView.setMapCenter(point);
	}

	public int setZoom(int zoom) {
		return mapView.setZoomLevel(zoom);
	}

	/** 使所给各点都在视图内：以外接矩形中心为中心，取能容下它的最大缩放级别 */
	public void setFitView(List points) {
		if (points == null || points.isEmpty()) {
			return;
		}
		int minLat = Integer.MAX_VALUE, maxLat = Integer.MIN_VALUE;
		int minLng = Integer.MAX_VALUE, maxLng = Integer.MIN_VALUE;
		for (Object o : points) {
			GeoPoint p = (GeoPoint) o;
			if (p == null) {
				continue;
			}
			minLat = Math.min(minLat, p.getLatitudeE6());
			maxLat = Math.max(maxLat, p.getLatitudeE6());
			minLng = Math.min(minLng, p.getLongitudeE6());
			maxLng = Math.max(maxLng, p.getLongitudeE6());
		}
		if (minLat > maxLat) {
			return;
		}
		mapView.setMapCenter(new GeoPoint((minLat + maxLat) / 2, (minLng + maxLng) / 2));
		int width = mapView.getWidth();
		int height = mapView.getHeight();
		int zoom = MapView.MAX_ZOOM;
		while (zoom > MapView.MIN_ZOOM) {
			double w = Projection.worldX(maxLng, zoom) - Projection.worldX(minLng, zoom);
			double h = Projection.worldY(minLat, zoom) - Projection.worldY(maxLat, zoom);
			if (w <= width && h <= height) {
				break;
			}
			zoom--;
		}
		mapView.setZoomLevel(zoom);
	}
}
