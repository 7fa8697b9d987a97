/*
 * Runnable posted to the map's handler that removes the marker overlay, hides the popup if it is
 * visible, clears every remaining overlay and redraws the map view.
 */
package com.galvizo.map;

import android.view.View;

final class ClearOverlayTask implements Runnable
{
	final RouteClickListener listener;

	ClearOverlayTask(RouteClickListener _listener)
	{
		listener = _listener;
	}

	@Override
	public final void run()
	{
		listener.map.mapView.getOverlays().remove(listener.map.markerOverlay);	// 删除标记覆盖物
		if (listener.map.popupView.getVisibility() == View.VISIBLE)
			listener.map.popupView.setVisibility(View.GONE);					// 删除悬浮对话框
		listener.map.mapView.getOverlays().clear();								// 删除其它覆盖物
		listener.map.mapView.invalidate();
	}
}
