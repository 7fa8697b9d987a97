/*
 * Runs when the dialog that ErrorMessageHandler shows after code-105 reconnects run out is
 * dismissed: hides the progress indicator, then calls EmActionManager's resetFirst.
 */
package com.galvizo.trade.crashreport;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.main.CTrade;

final class ConnectFailListener implements
		DialogInterface.OnDismissListener {
	final ErrorMessageHandler owner;

	ConnectFailListener(ErrorMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		CTrade.instance.dismissProgress();
		EmActionManager.getInstance().resetFirst();
	}
}
