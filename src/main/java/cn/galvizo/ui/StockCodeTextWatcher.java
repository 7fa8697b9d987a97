/*
 * Watches the stock code edit box. After each change it stores the text, cut to six characters, in
 * the shared CBlock.inputCode. During each change it confirms through clickOk when the text looks
 * like a complete code.
 */
package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.ymEditBox;

final class StockCodeTextWatcher implements TextWatcher {
	
	final CBlock owner;
	private final ymEditBox input;
	 StockCodeTextWatcher(CBlock cblock, ymEditBox editBox) {
		owner = cblock;
		input = editBox;
	}

	public final void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if ((text != null) && (text.length() > 6))
        	CBlock.inputCode = text.substring(0, 6);
        else
        	CBlock.inputCode = editable.toString();
	}

	public final void beforeTextChanged(CharSequence s,
			int start, int before, int count) {

	}

	public final void onTextChanged(CharSequence s, int start,
			int before, int count) {
        // Confirms for exactly 4 letters (ABCD), exactly 6 digits (600000), or more than 6
        // characters whose first 6 are digits (6000001). Four digits or five digits never confirm.
        if ((s.toString() != null)
                && (s.toString().length() == 4)) {
            if (StockUtil.isLetters(s.toString()))
                input.clickOk();
        } else if ((s.toString() != null)
                && (s.toString().length() == 6)) {
            if (StockUtil.isDigits(s.toString()))
                input.clickOk();
        } else if ((s.toString() != null)
                && (s.toString().length() > 6)
                && (StockUtil.isDigits(s.toString().substring(0, 6))))
            input.clickOk();
	}
}
