/*
 * Dialog button handler that only dismisses its dialog, with the same behaviour as
 * CloseDialogListener.
 */
package cn.galvizo.uandme;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	DismissDialogListener( CBlockBeforeEnterUMe owner ) {
		
		this.owner = owner;
	}

	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
	}
}
