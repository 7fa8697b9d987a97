/*
 * Click handler that empties the owner's keyboard layout, drops its keyboard target and clears the
 * clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class ClearViewClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 ClearViewClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
		owner.keyboardLayout.removeAllViewsInLayout();
		owner.keyboardTarget = null;
		// removeAllViewsInLayout does not request a layout pass itself, so one is requested here.
		owner.keyboardLayout.requestLayout();
		paramView.setPressed(false);
	}
}
