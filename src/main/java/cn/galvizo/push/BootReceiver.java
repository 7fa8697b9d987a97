package cn.galvizo.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives boot and package add/remove broadcasts; each branch currently takes no action.
 */
public class BootReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		
		// getAction() is dereferenced directly, so a broadcast with no action would throw here.
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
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
