/*
 * Handles taps on buttons inside the menubar's popup, whose view ids are item ids. While the popup
 * is showing, it shows the grid for the tapped id, fires a click action, closes the popup and sets
 * the highlight to the fixed id 94.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

/**弹出菜单项单击事件监听器*/
final class PopupItemClickListener implements View.OnClickListener {
	final EmClassMenubar menubar;

	PopupItemClickListener(EmClassMenubar emclassmenubar) {
		this.menubar = emclassmenubar;
	}

	@Override
	public final void onClick(View view) {
		
		if ((this.menubar.popupWindow != null) && (this.menubar.popupWindow.isShowing())) {
			/* 此处对弹层内的按钮进行处理 */
			this.menubar.resetState();

			this.menubar.showPopup(this.menubar.findPopupGrid(String.valueOf(view
					.getId())));
			this.menubar.fireAction(this.menubar, "click");

			/* 按钮单击后，关闭弹出层（菜单） */
			if ((this.menubar.popupWindow != null)  && (this.menubar.popupWindow.isShowing())) {
				this.menubar.popupWindow.dismiss();
			}
			
			this.menubar.highlightSelected(94); // 重新设置选中背景

		}

	}
}
