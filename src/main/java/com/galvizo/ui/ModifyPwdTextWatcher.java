/*
 * Keeps the screen's confirmPassword field equal to the full text of a watched input after every
 * edit. The other two callbacks do nothing.
 */
package com.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class ModifyPwdTextWatcher implements TextWatcher
{

	ModifyPwdTextWatcher(ModFySerectExtendsSWGuiBase screen)
	{
		this.screen = screen;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		screen.confirmPassword = editable.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	final ModFySerectExtendsSWGuiBase screen;
}
