/*
 * Copies the whole text of a watched field into the alert's riseDefault after every edit. The
 * before-change and on-change callbacks are empty.
 */
package com.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class RiseTextWatcher implements TextWatcher
{

	RiseTextWatcher(SWAlert alert)
	{
		this.alert = alert;
	}

	@Override
	public final void afterTextChanged(Editable editable)
	{
		alert.riseDefault = editable.toString();
	}

	@Override
	public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	@Override
	public final void onTextChanged(CharSequence charsequence, int i, int j, int k)
	{
	}

	final SWAlert alert;
}
