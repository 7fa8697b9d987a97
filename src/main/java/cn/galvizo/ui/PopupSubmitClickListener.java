/*
 * Click handler that closes the owner's popup if it is showing, then always asks the owner to
 * request data.
 */
package cn.galvizo.ui;

import android.view.View;

final class PopupSubmitClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 PopupSubmitClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        	owner.dismissPopup();
        owner.requestData();
	}
}
