/*
 * Any click on the attached view asks the owning info list to load its next page.
 */
package cn.galvizo.ui;

import android.view.View;

final class InfoRefreshClickListener implements View.OnClickListener {
	final CBlockListInfo owner;

	InfoRefreshClickListener(CBlockListInfo parent) {
		owner = parent;
	}

	@Override
	public final void onClick(View view) {
		owner.loadNextPage();
	}
}
