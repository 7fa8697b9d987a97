/*
 * Dialog button handler whose only action, whichever button is pressed, is to dismiss the dialog
 * it belongs to.
 */
package cn.galvizo.uandme;

import android.content.DialogInterface;

final class CloseDialogListener implements DialogInterface.OnClickListener
{	
	final CBlockBeforeEnterUMe owner;
	CloseDialogListener( CBlockBeforeEnterUMe owner ) {
		
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {

		dialog.dismiss();
	}
}
