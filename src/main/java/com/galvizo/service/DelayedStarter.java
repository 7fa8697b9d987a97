/*
 * Posted with a delay by the alert service; when run, it restarts alerts with the service's static
 * user id and refresh time.
 */
package com.galvizo.service;

import android.content.Context;

final class DelayedStarter implements Runnable{
	final SWAlertMessageGetor service;
	private final Context context;
	
	DelayedStarter(SWAlertMessageGetor alertMessageGetor, Context ctx){
		service = alertMessageGetor;
		context = ctx;
	}
	
	@Override
	public final void run(){
		SWAlertMessageGetor.startAlerts(context, SWAlertMessageGetor.userId, SWAlertMessageGetor.freshTime);
	}
}
