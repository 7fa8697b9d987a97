package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ymEditBox;

final class StockCodeTextWatcher implements TextWatcher {
	
	final CBlock owner;
	private final ymEditBox input;
	 StockCodeTextWatcher(CBlock cblock, ymEditBox paramymEditBox) {
		owner = cblock;
		input = paramymEditBox;
	}

	/**
	 * inputCode holds at most the first 6 characters of the text.
	 */
	public final void afterTextChanged(Editable paramEditable) {
        String removeString = paramEditable.toString();
        if ((removeString != null) && (removeString.length() > 6))
        	CBlock.inputCode = removeString.substring(0, 6);
        else
        	CBlock.inputCode = paramEditable.toString();
	}

	public final void beforeTextChanged(CharSequence paramCharSequence,
			int paramInt1, int paramInt2, int paramInt3) {

	}

	public final void onTextChanged(CharSequence paramCharSequence, int paramInt1,
			int paramInt2, int paramInt3) {
        // Submits automatically on a valid 4-character short code, a valid 6-character code, or
        // longer text whose first 6 characters form a valid code.
        if ((paramCharSequence.toString() != null)
                && (paramCharSequence.toString().length() == 4)) {
            if (StockUtil.isLetters(paramCharSequence.toString()))
                input.clickOk();
        } else if ((paramCharSequence.toString() != null)
                && (paramCharSequence.toString().length() == 6)) {
            if (StockUtil.isDigits(paramCharSequence.toString()))
                input.clickOk();
        } else if ((paramCharSequence.toString() != null)
                && (paramCharSequence.toString().length() > 6)
                && (StockUtil.isDigits(paramCharSequence.toString().substring(0, 6))))
            input.clickOk();
	}
}
