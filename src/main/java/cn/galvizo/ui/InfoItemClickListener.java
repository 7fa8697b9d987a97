/*
 * Handles a tap on a channel row. It resets every visible row to the normal text colour,
 * highlights the tapped one, then switches the info list's request to a copy of the tapped Channel
 * and reloads.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.galvizo.StockUtil;
import cn.galvizo.model.Channel;

import java.util.Vector;

final class InfoItemClickListener implements AdapterView.OnItemClickListener {

	final CBlockListInfo owner;
	
	private final Vector items;
	
	InfoItemClickListener(CBlockListInfo parent, Vector inList) {
		owner = parent;
		items = inList;
	}
	
	@Override
	public final void onItemClick(AdapterView parent, View v, int itemPos, long id) {
		// Positions past the last element of items are ignored, so itemPos must index items.
		if(itemPos <= (items.size() -1)) {
    		for(int i = 0; i < parent.getChildCount(); i++) {
    			// Every child is cast to TextView; any other view type would throw
    			// ClassCastException.
    			TextView tv = (TextView)parent.getChildAt(i);
    			tv.setTextColor(StockUtil.textColor);
    		}

    		((TextView)v).setTextColor(StockUtil.selectedTextColor);
    		
    		Channel item = (Channel)items.get(itemPos);
    		// The old request is kept in previousRequest before being replaced, and loading state
    		// and shared info are reset before loadData runs.
    		owner.previousRequest = owner.request;
    		owner.request = new Channel(item);
    		CBlockListInfo.markLoadingMore(owner);
    		CBlockListInfo.clearSharedInfo();
    		owner.loadData();
			
    	}
	}
}
