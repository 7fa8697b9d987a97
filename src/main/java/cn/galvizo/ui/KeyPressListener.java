/*
 * Key handler that forwards every key to the owner's own handleKey and reports it as handled, so
 * no key reaches later handlers.
 */
package cn.galvizo.ui;

import android.view.KeyEvent;
import android.view.View;

final class KeyPressListener implements View.OnKeyListener {
	
	final CBlock owner;
	 KeyPressListener(CBlock cblock) {
		owner = cblock;
	}

	public final boolean onKey(View paramView, int paramInt,
			KeyEvent paramKeyEvent) {
        owner.handleKey(paramInt, paramKeyEvent);
        return true;
	}
}
