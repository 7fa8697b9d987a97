package cn.galvizo.ui;

import android.view.View;

/**
 * Click listener on {@link CBlockSetParamPage} that dials the service
 * phone number.
 */
final class CBlockPhoneClickListener implements View.OnClickListener {
	final CBlockSetParamPage setParamPage;

	CBlockPhoneClickListener(CBlockSetParamPage setParamPage) {
		this.setParamPage = setParamPage;
	}

	@Override
	public final void onClick(View v) {
		// The number is passed unchanged as a string literal.
		CBlockSetParamPage.dialPhone("4000000000");
	}

}
