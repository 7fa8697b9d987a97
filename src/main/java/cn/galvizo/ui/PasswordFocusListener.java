/*
 * Moves the caret to the end of the login block's password field whenever that field gains or
 * loses focus.
 */
package cn.galvizo.ui;

import android.view.View;

final class PasswordFocusListener implements View.OnFocusChangeListener {
	
	final CBlockLogin owner;

	PasswordFocusListener(CBlockLogin parent) {
		owner = parent;
	}
	
	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		String text = owner.etPassword.getText().toString();
		if (text != null && text.length() > 0)
			owner.etPassword.setSelection(text.length());
	}
	
}
