/*
 * Forwards every click straight to CBlockSystemRecharge.submitRecharge for its owner block, with
 * no input checks in this listener.
 */
package cn.galvizo.ui.system;

import android.view.View;

final class RechargeQueryClickListener implements View.OnClickListener {
	final CBlockSystemRecharge owner;

	RechargeQueryClickListener(CBlockSystemRecharge self) {
		super();
		this.owner = self;
	}

	@Override
	public final void onClick(View v) {
		CBlockSystemRecharge.submitRecharge(owner);
	}
}
