/*
 * A broadcast receiver that, after the base class handles the intent, reads the state and message
 * count from the title bar's receiver. It then passes both values to setMessageCount on the title
 * bar.
 */
package cn.galvizo.ctrl;

import android.content.Context;
import android.content.Intent;

import com.galvizo.receive.MessageReceive;

final class TitleBarReceiver extends MessageReceive
{

	TitleBarReceiver(CTitleBar ctitlebar)
	{
		super();
		titleBar = ctitlebar;
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		int state = titleBar.receiver.getState();
		String msgCount = titleBar.receiver.getMsgCount();
		titleBar.setMessageCount(state, msgCount);
	}

	final CTitleBar titleBar;
}
