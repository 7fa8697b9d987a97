// Plain stand-in for the AMap SDK (com.amap.mapapi), which no registry serves: only what the app calls.
package com.amap.mapapi.map;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.route.Route;

/** 把一条路线画成折线的覆盖物 */
public class RouteOverlay extends Overlay {

	private final Route route;
	private RouteMessageHandler handler;
	private final Paint paint = new Paint();

	public RouteOverlay(Activity activity, Route route) {
		this.route = route;
		paint.setAntiAlias(true);
		paint.setColor(Color.BLUE);
		paint.setStrokeWidth(6);
		paint.setStyle(Paint.Style.STROKE);
	}

	public void registerRouteMessage(RouteMessageHandler handler) {
		this.handler = handler;
	}

	public void addToMap(MapView mapView) {
		if (!mapView.getOverlays().contains(this)) {
			mapView.getOverlays().add(this);
		}
		mapView.invalidate();
	}

	public void removeFromMap(MapView mapView) {
		mapView.getOverlays().remove(this);
		mapView.invalidate();
	}

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Point from = null;
		for (GeoPoint p : route.getPoints()) {
			Point to = mapView.getProjection().toPixels(p, null);
			if (from != null) {
				canvas.drawLine(from.x, from.y, to.x, to.y, paint);
			}
			from = to;
		}
	}

	/** 点中路线上的某个点时通知 handler（type 0，index 为点的序号） */
	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		if (handler == null) {
			return false;
		}
		Point tap = mapView.getProjection().toPixels(point, null);
		int index = 0;
		for (GeoPoint p : route.getPoints()) {
			Point pixel = mapView.getProjection().toPixels(p, null);
			if (Math.abs(pixel.x - tap.x) <= 20 && Math.abs(pixel.y - tap.y) <= 20) {
				return handler.onRouteEvent(mapView, this, 0, index);
			}
			index++;
		}
		return false;
	}
}
