/*
 * Sends the password change only when owner.checkInput() passes; a failed check leaves the request
 * unsent.
 */
package cn.galvizo.ui.system;

import android.view.View;

final class ChangePwdClickListener implements View.OnClickListener {
	final CBlockChangePwd	owner;

	ChangePwdClickListener(CBlockChangePwd self) {
		super();
		this.owner = self;
	}

	@Override
	public final void onClick(View v) {
		if (owner.checkInput())
			owner.requestBaseData();
	}
}
