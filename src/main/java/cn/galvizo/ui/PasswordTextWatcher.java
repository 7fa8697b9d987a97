/*
 * Mirrors the password field into the login block. After each edit, the whole current text is
 * stored in the owner's mEditText2, keeping it in step with the field.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordTextWatcher implements android.text.TextWatcher {
	
	final CBlockLogin owner;

	PasswordTextWatcher(CBlockLogin parent) {
		owner = parent;
	}
	
	@Override
	public final void afterTextChanged(Editable s) {
		owner.mEditText2 = s.toString();
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
	}
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
										int count) {
		
	}
}
