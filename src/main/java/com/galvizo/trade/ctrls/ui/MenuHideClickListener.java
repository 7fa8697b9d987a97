/*
 * Closes the menu's detail overlay: empties it, removes it from the content frame and hands the
 * menu to EmClassNaviMenu.clearOverlay. Then, whether or not an overlay existed, it brings the
 * menu list to the front and redraws the frame.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class MenuHideClickListener implements View.OnClickListener {
  
	final EmClassNaviMenu menu;
	MenuHideClickListener(EmClassNaviMenu menu)
	{  
		this.menu = menu;
	}
	
	public final void onClick(View v) {
		
		if(this.menu.detailOverlay != null){
			this.menu.detailOverlay.removeAllViews();
			this.menu.detailOverlay.removeAllViewsInLayout();
			this.menu.contentFrame.removeView(this.menu.detailOverlay);
			
			EmClassNaviMenu.clearOverlay(menu);
		}
		this.menu.contentFrame.bringChildToFront(this.menu.menuListView);
		this.menu.contentFrame.invalidate();
	}
}
