package com.galvizo.trade.ctrls.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener for "email" inputs: letters, digits and the characters used in addresses.
 */
final class EmailKeyListener extends NumberKeyListener {
	private static final char[] ACCEPTED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789@._-".toCharArray();

	final EmInputCtrl ctrl;

	EmailKeyListener(EmInputCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
	}
}
