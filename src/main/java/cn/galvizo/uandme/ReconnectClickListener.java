/*
 * Click handler that ends the chat and logs out, with the same three steps as
 * ConfirmDialogListener.
 */
package cn.galvizo.uandme;

import android.view.View;

final class ReconnectClickListener implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	ReconnectClickListener ( CBlockBeforeEnterUMe owner) {
		
		this.owner = owner;
	}

	public final void onClick(View view) {
        owner.chatActive = false;
        owner.clearAllChats();
        owner.logout();
	}
}
