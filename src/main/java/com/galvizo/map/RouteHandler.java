/*
 * Main-thread handler for the map screen: message 2 shows the popup, 2002 draws the first computed
 * route and 2004 shows an error toast. Messages 2002 and 2004 both dismiss the progress dialog.
 */
package com.galvizo.map;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.amap.mapapi.map.RouteOverlay;
import com.amap.mapapi.route.Route;

import java.util.ArrayList;

final class RouteHandler extends Handler
{
	final SWmapView map;

	RouteHandler(SWmapView map)
	{
		this.map = map;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		if ((msg.what == 2) && (map.popupPending))
		{
			map.popupView.setVisibility(View.VISIBLE);
			map.popupPending = false;
		}

		Route aroute;
		if (msg.what == 2002)
		{
			map.progressDialog.dismiss();
			if (map.routes != null && map.routes.size() > 0)
			{
				aroute = (Route) map.routes.get(0);

				if (aroute != null)
				{
					// The previous route overlay is removed so that only one route is on the map.
					if (map.routeOverlay != null)
					{
						map.routeOverlay.removeFromMap(map.mapView);
					}
					map.routeOverlay = new RouteOverlay(map, aroute);
					map.routeOverlay.registerRouteMessage(map);
					map.routeOverlay.addToMap(map.mapView);
					// Fitting the view to the route's lower-left and upper-right corners zooms the
					// map to show the whole route.
					ArrayList gp = new ArrayList();
					gp.add(aroute.getLowerLeftPoint());
					gp.add(aroute.getUpperRightPoint());
					map.mapView.getController().setFitView(gp);  
					map.mapView.invalidate();
				}
			}
		}
		else if (msg.what == 2004)
		{
			map.progressDialog.dismiss();
			map.showToast((String) msg.obj);
		}
    }
}
