/*
 * Positive-button handler for ErrorManager's message dialogs: dismisses the dialog it was clicked
 * in and ignores a null dialog.
 */
package com.galvizo.trade.crashreport;

import android.content.DialogInterface;

final class DismissOnClickListener implements DialogInterface.OnClickListener {
	final ErrorManager owner;

	DismissOnClickListener(ErrorManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (dialog != null)
			dialog.dismiss();
	}
}
