/*
 * Handles taps on EmClassMenubar buttons: it highlights the tapped button and resets the menubar's
 * state. The tapped view's id, turned into a string, is the key for the popup grid to show. When
 * no grid is found for that key, a click action fires and the highlight returns to selectedId.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

/**
 * 菜单栏(一级菜单条)的按钮单击事件监听器
 */
final class MenubarItemClickListener implements View.OnClickListener {
	MenubarItemClickListener(EmClassMenubar emclassmenubar) {
		this.menubar = emclassmenubar;
	}

	@Override
	public final void onClick(View view) {
		menubar.highlightSelected(view.getId()); // 设置选中背景
		menubar.resetState();
		if (menubar.findPopupGrid(String.valueOf(view.getId())) != null)
			menubar.showPopup(menubar.findPopupGrid(String
					.valueOf(view.getId())));
		else {
			/* 显示new Grid */
			menubar.showPopup(menubar.findPopupGrid(String.valueOf(view
					.getId())));
			menubar.fireAction(menubar, "click");
			menubar.highlightSelected(menubar.selectedId); // 重新设置选中背景
		}
	}

	final EmClassMenubar menubar;
}
