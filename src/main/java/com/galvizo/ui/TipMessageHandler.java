/*
 * Handler that binds the special tip page's views when a message with what equal to 0 arrives; it
 * ignores every other message.
 */
package com.galvizo.ui;

import android.os.Handler;
import android.os.Message;

final class TipMessageHandler extends Handler
{
	final SWSpecialTip specialTip;
	
	TipMessageHandler(SWSpecialTip specialTip)
	{
		super();
		this.specialTip = specialTip;
	}

	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		default:
			return;
		case 0:
			this.specialTip.bindViews();
			return;
		}
	}
}
