/*
 * Exits to the group list the same way as RefreshClickListener, stopping polling and ending any
 * open session. For a non-empty receiver name it also reloads that name through
 * CStock.loadUmeNames before saving it.
 */
package cn.galvizo.uandme;

import android.view.View;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class ResetRefreshClickListener  implements View.OnClickListener
{
	final CBlockBeforeEnterUMe owner;
	
	ResetRefreshClickListener(CBlockBeforeEnterUMe owner)  {
	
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
    	String str = owner.getReceiverName(owner.groupIndex, owner.userIndex); 
    	
    	if (!str.equals("")) {
        	// The history is cleared both before and after loadUmeNames.
        	CBlockBeforeEnterUMe.chatHistory.clear();
    		CStock.instance.loadUmeNames(str);
        	CBlockBeforeEnterUMe.chatHistory.clear();
        	StockUtil.settingsChanged = true;
    		CStock.instance.saveUmeNames(str);
    	}
		// 结束会话
    	if (!owner.sessionId.equals("")){
    		owner.restartOnEnd = false;
    		owner.endSession();
    	}
	}
}
