/*
 * Handles clicks on the stock code input popup. A LinearLayout whose edt_close_Text label contains
 * 收起 only closes the popup. Any other click takes the input cut to six characters, saves it when
 * it is non-empty, clears the shared inputCode and copies the edit box's selected code into
 * CBlock.selectedCode. It then closes the popup, unless the code is 000000, which shows a toast
 * and leaves the popup open.
 */
package cn.galvizo.ui;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

final class StockCodeInputClickListener implements View.OnClickListener {
	
	final CBlock owner;
	private final EditText input;
	 StockCodeInputClickListener(CBlock cblock, EditText editText) {
		owner = cblock;
		input = editText;
	}

	public final void onClick(View view) {
        if (((view instanceof LinearLayout))) {
            TextView closeLabel = (TextView) view.findViewById(R.id.edt_close_Text);
            if ((closeLabel != null) && (closeLabel.getText().toString().contains("收起"))) {
                if (owner.inputPopup != null) {
                    if (owner.inputPopup.isShowing()) {
                    	owner.inputPopup.dismiss();
                    }
                    owner.inputPopup = null;
                }
                return;
            }
        }

        // The length filter limits only later edits; text that is already longer is cut below, so
        // 1234567 becomes 123456.
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        String code = input.getText().toString();
        if (code.length() > 6) {
            code = code.substring(0, 6);
        }

        // The code is kept as the recent input keyword only when non-empty.
        if ((code != null) && (code.length() > 0)) {
            owner.saveText(code);
        }
        CBlock.inputCode = "";
        if (owner.editBox != null)
        	CBlock.selectedCode = owner.editBox.getSelectedCode();
        if (code.equals("000000")) {
            Toast.makeText(owner.getContext(), "匹配不成功请重新输入。", Toast.LENGTH_LONG).show();
            return;
        }

        if (owner.inputPopup != null) {
            if (owner.inputPopup.isShowing()) {
            	owner.inputPopup.dismiss();
            }
            owner.inputPopup = null;
        }
	}
}
