/*
 * Dialog button handler that passes the string captured at construction to the static
 * CBlock.clearText, whichever button is clicked.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

final class ClearTextDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	private final String text;
	 ClearTextDialogListener(CBlock cblock, String paramString) {
		owner = cblock;
		this.text = paramString;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        CBlock.clearText(text);
	}
}
