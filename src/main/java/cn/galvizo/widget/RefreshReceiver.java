/*
 * Rebuilds and redraws the widget data inside the owning UpdateService when the widget refresh
 * broadcast arrives, then clears the shared static row list.
 */
package cn.galvizo.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

final class RefreshReceiver extends BroadcastReceiver
{
	final UpdateService service;
	
	RefreshReceiver(UpdateService service) {
		this.service = service;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		Log.d("UpdateService", "BroadCastReceiver onReceive() " + action);
		
		if (UpdateService.isRefreshAction(action)) {
			if (service.blockGrid == null) {
				service.createBlockGrid(service);
			} 				
			service.refreshData();	
			// This runs after refreshData, which ends with a redraw, so the list is emptied only
			// after the rows have been pushed to the widget.
			if (UpdateService.items != null) {
				UpdateService.items.clear();
			}
		}
	}
}
