/*
 * Handles taps on a menubar root button bound to a LayoutNode. A popup grid keyed by the view's id
 * is shown when one exists. Otherwise, the grid keyed by the node's id goes to showPopup and a
 * click action fires.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.cache.LayoutNode;

/**
 * 菜单栏按钮单击事件监听器
 */
final class MenubarRootClickListener implements View.OnClickListener {
	final EmClassMenubar menubar;
	private final LayoutNode action;

	MenubarRootClickListener(EmClassMenubar emclassmenubar,
			LayoutNode action) {
		this.menubar = emclassmenubar;
		this.action = action;
	}

	@Override
	public final void onClick(View view) {
		// Unlike the other menubar button handlers, this one leaves the button highlight
		// unchanged.
		menubar.resetState();
		if (menubar.findPopupGrid(String.valueOf(view.getId())) != null)
			menubar.showPopup(menubar.findPopupGrid(String
					.valueOf(view.getId())));
		else {
			menubar.showPopup(menubar.findPopupGrid(String.valueOf(action
					.getNodeId())));/* 显示new Grid */
			menubar.fireAction(menubar, "click");
		}
	}
}
