/*
 * On click, dials the login block's hotline number through the static CBlock.dialPhone helper.
 */
package cn.galvizo.ui;

import android.view.View;

final class LoginClickListener implements android.view.View.OnClickListener {
	
	final CBlockLogin owner;

	LoginClickListener(CBlockLogin parent) {
		owner = parent;
	}
	@Override
	public final void onClick(View view) {
	
		CBlock.dialPhone( owner.hotlinenum );
	}
}
