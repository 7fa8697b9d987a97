/*
 * Posted on PushService2's handler with a delay; running it sends a START intent through the held
 * context, so the alarm is set again.
 */
package cn.galvizo.push;

import android.content.Context;

final class StartServiceRunnable implements Runnable {
	final PushService2 service;
	private final Context context;
	
	StartServiceRunnable(PushService2 service, Context context) {
		this.service = service;
		this.context = context;
	}

	public final void run() {
		PushService2.startPushService(context);
	}
}
