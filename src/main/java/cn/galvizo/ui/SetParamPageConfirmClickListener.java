package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener that calls {@link CBlockSetParamPage}'s confirm action.
 */
final class SetParamPageConfirmClickListener implements View.OnClickListener {
	final CBlockSetParamPage setParamPage;

	SetParamPageConfirmClickListener(CBlockSetParamPage setParamPage) {
		this.setParamPage = setParamPage;
	}

	/**
	 * Forwards every click to confirm() with no checks.
	 */
	@Override
	public final void onClick(View v) {
		setParamPage.confirm();
	}
}
