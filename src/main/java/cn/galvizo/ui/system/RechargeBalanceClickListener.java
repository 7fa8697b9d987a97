package cn.galvizo.ui.system;

import android.view.View;

final class RechargeBalanceClickListener implements View.OnClickListener {
	final CBlockSystemRecharge owner;

	RechargeBalanceClickListener(CBlockSystemRecharge self) {
		super();
		this.owner = self;
	}

	@Override
	public final void onClick(View v) {
		owner.scrollLayout.showPrevious();
		CBlockSystemRecharge.showAllSections(owner);
		// then hides again what the chosen buyer mode hides
		owner.hideBuyerNavigators();
	}
}
