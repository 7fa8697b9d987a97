/*
 * Sends the typed text while chat is active, but only when serviceId and sessionId are both set
 * and the text is non-empty.
 */
package cn.galvizo.uandme;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	SendClickListener( CBlockBeforeEnterUMe owner) {
		
		this.owner = owner;
	}

	public final void onClick(View view) {
        if (owner.chatActive) {
            // The text is kept in pendingMessage even when one of the checks below stops the send.
            owner.pendingMessage = owner.inputEdit.getText().toString();

            // 会话信息或输入内容为空时不发送消息
            if (owner.serviceId.equals("") || owner.sessionId.equals(""))
	                return;
            
            if ((owner.pendingMessage == null) || (owner.pendingMessage.equals("")))
            	return;
            
            CBlockBeforeEnterUMe.sendChatMessage(owner, owner.serviceId, owner.sessionId, owner.pendingMessage);
        }
	}
}
