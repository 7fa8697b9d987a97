/*
 * Click handler that runs the owner's confirmInput, then clears the clicked view's pressed state.
 */
package cn.galvizo.ui;

import android.view.View;

final class ResetPressClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 ResetPressClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        owner.confirmInput();
        paramView.setPressed(false);
	}
}
