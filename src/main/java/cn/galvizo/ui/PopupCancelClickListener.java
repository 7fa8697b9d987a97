/*
 * Click handler that closes the owner's popup if it is showing, then cancels the owner's request
 * whether or not a popup was open.
 */
package cn.galvizo.ui;

import android.view.View;

final class PopupCancelClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 PopupCancelClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        	owner.dismissPopup();
        owner.cancelRequest();
	}
}
