/*
 * Moves the caret to the end of the login block's username field whenever that field gains or
 * loses focus.
 */
package cn.galvizo.ui;

import android.view.View;

final class AccountFocusListener implements View.OnFocusChangeListener {
	
	final CBlockLogin owner;

	AccountFocusListener(CBlockLogin parent) {
		owner = parent;
	}
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		String text = owner.etUsername.getText().toString();
		if (text != null && text.length() > 0)
			owner.etUsername.setSelection(text.length());
	}
}
