/*
 * Any click on the attached view shows the login block's registration screen.
 */
package cn.galvizo.ui;

import android.view.View;

final class LoginActionClickListener implements View.OnClickListener {
	
	final CBlockLogin owner;

	LoginActionClickListener(CBlockLogin parent) {
		owner = parent;
	}
	@Override
	public final void onClick(View view) {
		owner.showRegister();
	}
}
