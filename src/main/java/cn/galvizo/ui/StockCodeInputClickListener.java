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
	 StockCodeInputClickListener(CBlock cblock, EditText paramEditText) {
		owner = cblock;
		input = paramEditText;
	}

	public final void onClick(View paramView) {
        // A tap on the layout whose close label reads "收起" only closes and drops the input popup.
        if (((paramView instanceof LinearLayout))) {
            TextView localTextView = (TextView) paramView.findViewById(R.id.edt_close_Text);
            if ((localTextView != null) && (localTextView.getText().toString().contains("收起"))) {
                if (owner.inputPopup != null) {
                    if (owner.inputPopup.isShowing()) {
                    	owner.inputPopup.dismiss();
                    }
                    owner.inputPopup = null;
                }
                return;
            }
        }

        // Input is held to 6 characters from now on; text already longer is cut to its first 6,
        // e.g. "6000001" becomes "600000".
        input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
        String removeString = input.getText().toString();
        if (removeString.length() > 6) {
            removeString = removeString.substring(0, 6);
        }

        // The code is kept as the recent input keyword only when non-empty.
        if ((removeString != null) && (removeString.length() > 0)) {
            owner.saveText(removeString);
        }
        CBlock.inputCode = "";
        if (owner.editBox != null)
        	CBlock.selectedCode = owner.editBox.getSelectedCode();
        // "000000" counts as a failed match: a toast shows and the popup stays open.
        if (removeString.equals("000000")) {
            Toast.makeText(owner.getContext(), "匹配不成功请重新输入。", 1).show();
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
