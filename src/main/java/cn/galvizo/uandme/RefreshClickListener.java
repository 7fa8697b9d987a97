/*
 * Click handler that leaves the open chat for the group list. It stops polling and saves the
 * chosen receiver's name through CStock when one exists, marking settings changed. It ends an open
 * server session with restartOnEnd cleared.
 */
package cn.galvizo.uandme;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class RefreshClickListener implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	RefreshClickListener( CBlockBeforeEnterUMe owner ) {
		
		this.owner = owner;
	}

	public final void onClick(View view) {
        owner.chatActive = false;
        if (owner.polling) {
        	owner.polling=false;
        }
        if (owner.pollThread != null) {
        	owner.pollThread = null;
        }
        owner.showGroupList();
    	// An empty name means no receiver is chosen, so nothing is saved.
    	String leaderName = owner.getReceiverName(owner.groupIndex, owner.userIndex); 
    	
    	if (!leaderName.equals("")) {
        	StockUtil.settingsChanged = true;
    		CStock.instance.saveUmeNames(leaderName);
    	}
		// 结束会话
    	if (!owner.sessionId.equals("")){
    		owner.restartOnEnd = false;
    		owner.endSession();
    	}
	}
}
