/*
 * Background task that computes a route between two points and reports to the map's handler: 2002
 * on success, or 2004 with the error text on failure.
 */
package com.galvizo.map;

import android.os.Message;

import com.amap.mapapi.core.AMapException;
import com.amap.mapapi.route.Route;

final class RouteCalcTask implements Runnable
{
	final SWmapView map;
	private final Route.FromAndTo fromAndTo;

	RouteCalcTask(SWmapView map, Route.FromAndTo fromAndTo)
	{
		this.map = map;
		this.fromAndTo = fromAndTo;
	}

	@Override
	public final void run()
	{
		try
		{
			// routes is shared with RouteHandler, which reads it on the main thread after message
			// 2002.
			map.routes = Route.calculateRoute(map, fromAndTo, 0);
			// If the cancelable progress dialog has been dismissed, no 2002 is sent and the new
			// route is never drawn.
			if (map.progressDialog.isShowing())
			{
				// RouteHandler closes the dialog and draws a route only when one was found.
				Message msg = Message.obtain(map.handler, 2002);
				map.handler.sendMessage(msg);
			}
		}
		catch (AMapException amapexception)
		{
	        Message message = new Message();
	        message.what = 2004;
	        message.obj = amapexception.getErrorMessage();
	        map.handler.sendMessage(message);
		}
	}
}
