/*
 * Map overlay that draws markers at the destination and at the current position, and toggles the
 * destination popup when the destination is touched. draw reprojects both GeoPoints into the
 * activity's shared myPixel and destPixel fields on every pass. A touch inside the box around the
 * destination either starts a PopupShowTask, whose message makes RouteHandler show the popup, or
 * hides the popup directly, flipping popupPending each time.
 */
package com.galvizo.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import cn.galvizo.hy.main.R;

import com.amap.mapapi.core.GeoPoint;
import com.amap.mapapi.map.MapView;
import com.amap.mapapi.map.Overlay;

public final class MarkerOverlay extends Overlay
{
	final SWmapView map;

	public MarkerOverlay(SWmapView _map)
	{
		map = _map;
	}

	@Override
	public final void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);

		map.destPixel = new Point();
		map.myPixel = new Point();

		mapView.getProjection().toPixels(map.destPoint, map.destPixel);
		mapView.getProjection().toPixels(map.myPoint, map.myPixel);

		Bitmap marker = BitmapFactory.decodeResource(map.getResources(), R.drawable.da_marker_red);
		canvas.drawBitmap(marker, map.destPixel.x, map.destPixel.y, null);
		canvas.drawBitmap(marker, map.myPixel.x, map.myPixel.y, null);

		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);

		mPaint.setColor(Color.BLUE);
		// An alpha of 50 out of 255 makes the circle mostly transparent; its centre sits 25 and 30
		// pixels from the marker's top-left corner.
		mPaint.setAlpha(50);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(map.myPixel.x + 25, map.myPixel.y + 30, 50, mPaint);
	}

	@Override
	public final boolean onTap(GeoPoint p, MapView mapView)
	{
		return super.onTap(p, mapView);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent e, MapView mapView)
	{
		int action = e.getAction();

		// The hit box spans 60 pixels on each side of the destination's projected point, e.g. a
		// point at (200, 300) accepts x from 140 to 260 and y from 240 to 360.
		int left = mapView.getProjection().toPixels(map.destPoint, map.myPixel).x - 60;
		int right = mapView.getProjection().toPixels(map.destPoint, map.myPixel).x + 60;
		int top = mapView.getProjection().toPixels(map.destPoint, map.myPixel).y - 60;
		int bottom = mapView.getProjection().toPixels(map.destPoint, map.myPixel).y + 60;

		int xa = mapView.getProjection().toPixels(map.myPoint, map.destPixel).x;
		int xb = mapView.getProjection().toPixels(map.myPoint, map.destPixel).x;
		int ya = mapView.getProjection().toPixels(map.myPoint, map.destPixel).y;
		int yb = mapView.getProjection().toPixels(map.myPoint, map.destPixel).y;

		if (action == MotionEvent.ACTION_DOWN)
		{
			int x = (int) e.getX();
			int y = (int) e.getY();

			if (x >= left && x <= right)
			{
				if (y >= top && y <= bottom)
				{
					// The activity starts with the popup visible and popupPending set to true, so
					// the first tap only clears the flag and the next tap hides the popup.
					if (map.popupPending)
					{
						PopupShowTask showpopup = new PopupShowTask(this);
						new Thread(showpopup).start();
					} else
					{
						map.popupView.setVisibility(View.GONE);
						map.popupView.invalidate();
						map.popupPending = true;
					}
				}
			}
		}

		return super.onTouchEvent(e, mapView);
	}
}
