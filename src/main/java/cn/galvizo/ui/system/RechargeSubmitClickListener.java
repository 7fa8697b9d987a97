/*
 * Hides the owner's edit box first and then calls submitRecharge, so on-screen input is closed
 * before submitting begins.
 */
package cn.galvizo.ui.system;

import android.view.View;

final class RechargeSubmitClickListener implements View.OnClickListener {
	final CBlockSystemRecharge owner;

	RechargeSubmitClickListener(CBlockSystemRecharge self) {
		super();
		this.owner = self;
	}

	@Override
	public final void onClick(View v) {
		owner.hideEditBox();
		CBlockSystemRecharge.submitRecharge(owner);
	}
}
