/*
 * Click listener that holds a navigation menu and whose onClick does nothing.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

final class MenuEmptyClickListener implements View.OnClickListener {

	final EmClassNaviMenu menu;
	MenuEmptyClickListener(EmClassNaviMenu menu)
	{   
		this.menu = menu;
	}
	
	public final void onClick(View v) {
		//去掉其它位置的点击效果
	}
}
