/*
 * Handles taps on menubar buttons: it highlights the tapped button, resets the menubar's state and
 * shows the popup grid keyed by the button's id as a string. When no grid is found for that id, it
 * fires a click action and moves the highlight back to selectedId.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

/**
 * 菜单栏(一级菜单条)的按钮单击事件监听器
 */
final class MenubarItemSecondaryClickListener implements View.OnClickListener {

	/**
	 * 菜单单击过程的处理方法
	 */
	@Override
	public final void onClick(View view) {
		menubar.highlightSelected(view.getId()); // 设置选中背景
		menubar.resetState();
		
		if (this.menubar.findPopupGrid(String.valueOf(view
				.getId())) != null) {
			this.menubar.showPopup(this.menubar.findPopupGrid(String
					.valueOf(view.getId())));
		} else {
			this.menubar.showPopup(this.menubar.findPopupGrid(String.valueOf(view
					.getId())));
			this.menubar.fireAction(this.menubar, "click");
			this.menubar.highlightSelected(this.menubar.selectedId);
		}
	}

	final EmClassMenubar menubar;

	MenubarItemSecondaryClickListener(EmClassMenubar emclassmenubar) {
		this.menubar = emclassmenubar;
	}
}
