/*
 * Click handler for the navigation button. It starts a route search from the current position to
 * the destination, but only when the destination city equals the located city.
 */
package com.galvizo.map;

import android.view.View;
import android.widget.Toast;

final class RouteClickListener implements android.view.View.OnClickListener
{
	final SWmapView map;

	RouteClickListener(SWmapView _map)
	{
		map = _map;
	}

	@Override
	public final void onClick(View view)
	{
		if (!"".equals(map.city) && !"".equals(map.currentCity) && map.city.equals(map.currentCity))
		{
			if ((map.myPoint != null) && (map.destPoint != null))
			{
				// The clear task is queued before searchRoute starts the route thread, so the old
				// overlays are removed before the 2002 result is handled.
				Runnable runnable = new ClearOverlayTask(this);
	            map.handler.post(runnable);
	            map.searchRoute(map.myPoint, map.destPoint);
			}
		}
		else
		{
			Toast.makeText(map, "不在同一个城市不支持定位功能", Toast.LENGTH_SHORT).show();
		}
	}
}
