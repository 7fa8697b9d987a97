/*
 * Dismiss handler for the cannot-reach-server dialog that ErrorMessageHandler shows for codes 100,
 * 103 and 104 when nothing is retried: it hides progress, then calls resetFirst.
 */
package com.galvizo.trade.crashreport;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.main.CTrade;

final class ServerErrorListener implements
		DialogInterface.OnDismissListener {
	final ErrorMessageHandler owner;

	ServerErrorListener(ErrorMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		CTrade.instance.dismissProgress();
		EmActionManager.getInstance().resetFirst();
	}
}
