/*
 * Moves a navigation menu to the previous entry of a list of name/value pairs, wrapping from the
 * first entry to the last, then opens that entry's sub-page. The pair's value is parsed as an id
 * and looked up through CtrlFactory. currentIndex and selectedItem live on the menu and are shared
 * with its other code.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.CtrlInfo;
import com.galvizo.trade.util.NumberUtil;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class MenuPrevClickListener implements View.OnClickListener {

	final EmClassNaviMenu menu;
	private final List items ;
	MenuPrevClickListener(EmClassNaviMenu menu, List src)
	{ 
		this.menu = menu;
		this.items = src;
	}
	
	public final void onClick(View v) {
		
		int itemCount  = items.size();
			
		this.menu.currentIndex --;
			
		// Example: with 5 items and currentIndex 0, the decrement gives -1, which wraps to 4. The
		// list must be non-empty, or the index becomes -1.
		if(this.menu.currentIndex<0) this.menu.currentIndex = itemCount-1;
			
		this.menu.selectedItem = (BasicNameValuePair)items.get(this.menu.currentIndex);
		CtrlInfo item = CtrlFactory.getInstance().findItem(NumberUtil.parseInt(this.menu.selectedItem.getValue()));
		EmClassNaviMenu.showSubPage(this.menu, this.menu.selectedItem.getName(), item, items);
	}

}
