package cn.galvizo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives boot and package add/remove broadcasts: after a boot the push service starts again, as
 * the app's start starts it; the package branches take no action.
 */
public class BootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		// getAction() is dereferenced directly, so a broadcast with no action would throw here.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
			context.startService(new Intent(context, PushService2.class).setAction("SYWG.PUSHSERVICE2.INIT"));
        }

		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			// 接受安装广播
            String packageName = intent.getDataString();
        }
		if ( intent.getAction().equals("android.intent.action.PACKAGE_REMOVED"))
		{
		}
	}

}
