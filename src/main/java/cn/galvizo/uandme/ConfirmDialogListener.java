/*
 * Dialog button handler that ends the chat: it clears chatActive so sending stops, clears all
 * chats and logs out.
 */
package cn.galvizo.uandme;

import android.content.DialogInterface;

final class ConfirmDialogListener implements DialogInterface.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	ConfirmDialogListener( CBlockBeforeEnterUMe owner ) {
		
		this.owner = owner;
	}
	
	public final void onClick(DialogInterface dialog, int which) {
        owner.chatActive = false;
        owner.clearAllChats();
        owner.logout();
	}
}
