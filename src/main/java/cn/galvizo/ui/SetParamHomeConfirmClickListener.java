package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener that calls {@link CBlockSetParamHome}'s confirm action.
 */
final class SetParamHomeConfirmClickListener implements View.OnClickListener {
	final CBlockSetParamHome setParamHome;

	SetParamHomeConfirmClickListener(CBlockSetParamHome setParamHome) {
		this.setParamHome = setParamHome;
	}

	/**
	 * Forwards every click to confirm() with no checks.
	 */
	@Override
	public final void onClick(View v) {
		setParamHome.confirm();
	}
}
