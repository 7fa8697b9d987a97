/*
 * Click handler that dismisses the owner's popup only when it exists and is showing, then always
 * calls the static CBlock.resetAll.
 */
package cn.galvizo.ui;

import android.view.View;

final class ClosePopupAndResetClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 ClosePopupAndResetClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        if ((owner.popupWindow != null) && (owner.popupWindow.isShowing()))
        	owner.dismissPopup();
        CBlock.resetAll();
	}
}
