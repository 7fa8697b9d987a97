package cn.galvizo.level2;

import android.content.Context;
import android.content.IntentFilter;
import android.os.PowerManager;

/**
 * Watches the screen turning on and off and reports it to a callback; the current state is
 * reported as soon as the callback is set.
 */
public final class ScreenStateMonitor
{
	private final CStock stock;
	private ScreenStateReceiver receiver = null;
	StockCallback callback = null;

	public ScreenStateMonitor(CStock stock)
	{
		this.stock = stock;
	}

	public final void setListener(StockCallback listener)
	{
		callback = listener;
		if (receiver == null)
		{
			receiver = new ScreenStateReceiver(this, (byte) 0);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.intent.action.SCREEN_ON");
			filter.addAction("android.intent.action.SCREEN_OFF");
			stock.registerReceiver(receiver, filter);
		}
		PowerManager power = (PowerManager) stock.getSystemService(Context.POWER_SERVICE);
		if (power == null || power.isScreenOn())
		{
			callback.onUpdate();
		}
		else
		{
			callback.onRefresh();
		}
	}

	public final void stop()
	{
		if (receiver != null)
		{
			stock.unregisterReceiver(receiver);
			receiver = null;
		}
	}
}
