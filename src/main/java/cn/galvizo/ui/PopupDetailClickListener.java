/*
 * Click handler that closes the owner's popup if it is showing, then always opens the owner's
 * quote.
 */
package cn.galvizo.ui;

import android.view.View;

final class PopupDetailClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 PopupDetailClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        	owner.dismissPopup();
        owner.openQuote();
	}
}
