/*
 * Limits an input to ASCII letters and digits while reporting a plain text input type, so the soft
 * keyboard shows its text layout.
 */
package com.galvizo.trade.ctrls.ui;

import android.text.InputType;
import android.text.method.NumberKeyListener;

/**
 * Key listener for "number_letter" inputs: only ASCII letters and digits.
 */
final class NumberLetterKeyListener extends NumberKeyListener {
	/**
	 * NumberKeyListener drops any typed character that is not in this array.
	 */
	private static final char[] ACCEPTED = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".toCharArray();

	final EmInputCtrl ctrl;

	NumberLetterKeyListener(EmInputCtrl ctrl) {
		this.ctrl = ctrl;
	}

	@Override
	protected final char[] getAcceptedChars() {
		return ACCEPTED;
	}

	@Override
	public final int getInputType() {
		return InputType.TYPE_CLASS_TEXT;
	}
}
