/*
 * When a popup reports that it was dismissed, dismiss is called on the menubar's current
 * popupWindow.
 */
package com.galvizo.trade.ctrls.ui;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	final EmClassMenubar menubar;
	PopupDismissListener(EmClassMenubar emclassmenubar) {
		this.menubar = emclassmenubar;
	}

	@Override
	public final void onDismiss() {
		menubar.popupWindow.dismiss();
	}
}
