/*
 * Dismisses the dialog, then acts on the chat screen according to the flag fixed at construction.
 * True stops polling, wipes the shared chat history and returns to the group list; false clears
 * all chats and logs out.
 */
package cn.galvizo.uandme;

import android.content.DialogInterface;

final class ConditionalDialogListener implements DialogInterface.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	private final boolean cancelFlag;
	
	ConditionalDialogListener(CBlockBeforeEnterUMe owner, boolean cancelFlag) {
		
		this.owner = owner;
		this.cancelFlag = cancelFlag;
	}

	public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (cancelFlag) {
        	owner.chatActive = false;
            if (owner.polling) {
            	// Clearing polling ends MessagePollThread's loop after its current sleep.
            	owner.polling=false;
            }
            if (owner.pollThread != null) {
            	// Dropping the reference also stops a running poll thread, which checks that
            	// owner.pollThread is still itself.
            	owner.pollThread = null;
            }
            CBlockBeforeEnterUMe.chatHistory.clear();
            owner.showGroupList();
        } else {
            owner.chatActive = false;
            owner.clearAllChats();
            owner.logout();	
        }
	}
}
