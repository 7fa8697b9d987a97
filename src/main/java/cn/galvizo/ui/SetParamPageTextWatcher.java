package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.StockUtil;

/**
 * Text watcher for the input edits on {@link CBlockSetParamPage}: shows an
 * alert when the entered text is not valid; the other two callbacks do
 * nothing.
 */
final class SetParamPageTextWatcher implements TextWatcher {
	final CBlockSetParamPage setParamPage;

	SetParamPageTextWatcher(CBlockSetParamPage setParamPage) {
		this.setParamPage = setParamPage;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Null and empty text are accepted, so clearing the field never raises the alert.
		if(s != null && s.toString().length() > 0 && !StockUtil.isDigits(s.toString())) {
			// The alert fires on every change while the text is not all digits; the text itself is
			// not reverted.
			setParamPage.showAlert("温馨提示", "输入有误，请重新输入！", "确定");
		}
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
