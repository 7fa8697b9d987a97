/*
 * Click handler that asks the owner to reload its data through onRefreshData.
 */
package cn.galvizo.ui;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
	
	final CBlock owner;
	 RefreshClickListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(View paramView) {
        owner.onRefreshData();
	}
}
