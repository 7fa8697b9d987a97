/*
 * Forwards screen broadcasts to the monitor's callback: screen-on calls onUpdate and screen-off
 * calls onRefresh. Any other action is ignored.
 */
package cn.galvizo.level2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ScreenStateReceiver extends BroadcastReceiver
{
	final ScreenStateMonitor host;
	private String action = null;
	
	private ScreenStateReceiver(ScreenStateMonitor monitor)
	{
		host = monitor;
	}
	
	/**
	 * The byte argument does nothing beyond selecting this constructor.
	 */
	ScreenStateReceiver(ScreenStateMonitor monitor, byte b)
	{
		this(monitor);
	}
	
	public final void onReceive(Context context, Intent intent)
	{
		action = intent.getAction();
		if ("android.intent.action.SCREEN_ON".equals(action))
		{
			host.callback.onUpdate();
			return;
		}
		if ("android.intent.action.SCREEN_OFF".equals(action))
		{
			host.callback.onRefresh();
			return;
		}
	}
}
