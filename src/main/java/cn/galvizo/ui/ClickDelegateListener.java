/*
 * Forwards each click to the owning info list's showWebPage, passing the clicked view along.
 */
package cn.galvizo.ui;

import android.view.View;

final class ClickDelegateListener implements View.OnClickListener {
	final CBlockListInfo owner;
	

	ClickDelegateListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		owner.showWebPage(view);
	}
}
