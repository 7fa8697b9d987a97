/*
 * On click, closes the owning block's popup first and then opens the home screen.
 */
package cn.galvizo.ui;

import android.view.View;

final class BlockButtonClickListener implements View.OnClickListener {
	
	final CBlock owner;

	
	BlockButtonClickListener(CBlock parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		owner.dismissPopup();
		owner.openHome();
		
	}

}
