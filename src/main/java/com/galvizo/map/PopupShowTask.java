/*
 * Sends message 2 to the map's handler, where RouteHandler shows the popup if popupPending is
 * still set.
 */
package com.galvizo.map;

import android.os.Message;

final class PopupShowTask implements Runnable
{
	final MarkerOverlay overlay;

	PopupShowTask(MarkerOverlay overlay)
	{
		this.overlay = overlay;
	}

	@Override
	public final void run()
	{
		Message m = Message.obtain(overlay.map.handler, 2);
		overlay.map.handler.sendMessage(m);
	}
}
