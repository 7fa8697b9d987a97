/*
 * Dismiss handler for the network-error dialog shown for codes 100, 103 or 104 once modeCode
 * reaches 3 or tradeApplyAllowed is false: it hides progress, then calls resetFirst.
 */
package com.galvizo.trade.crashreport;

import android.content.DialogInterface;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.main.CTrade;

final class SessionExpiredListener implements
		DialogInterface.OnDismissListener {
	final ErrorMessageHandler owner;

	SessionExpiredListener(ErrorMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		CTrade.instance.dismissProgress();
		EmActionManager.getInstance().resetFirst();
	}
}
