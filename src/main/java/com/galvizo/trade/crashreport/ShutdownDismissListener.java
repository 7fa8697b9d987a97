/*
 * Dismissing the code-106 error dialog, which is not cancelable and so closes only through its
 * button, exits the app through CTrade.exitApp.
 */
package com.galvizo.trade.crashreport;

import android.content.DialogInterface;

import com.galvizo.trade.main.CTrade;

final class ShutdownDismissListener implements
		DialogInterface.OnDismissListener {
	final ErrorMessageHandler owner;

	ShutdownDismissListener(ErrorMessageHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		CTrade.exitApp();
	}
}
