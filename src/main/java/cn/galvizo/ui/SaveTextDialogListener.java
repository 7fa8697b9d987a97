/*
 * Dialog button handler that gives the string captured at construction to the owner's saveText,
 * whichever button is clicked.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class SaveTextDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	private final String text;
	 SaveTextDialogListener(CBlock cblock, String paramString) {
		owner = cblock;
		this.text = paramString;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        owner.saveText(text);
	}
}
