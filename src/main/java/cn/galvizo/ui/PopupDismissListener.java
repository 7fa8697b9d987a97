/*
 * Popup dismissal callback whose onDismiss body is empty, so dismissing runs nothing here.
 */
package cn.galvizo.ui;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final CBlock owner;
	 PopupDismissListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onDismiss() {

	}
}
