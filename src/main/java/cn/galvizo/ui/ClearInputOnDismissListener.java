/*
 * On dialog dismissal, clears the shared CBlock.inputCode and also empties the order input field
 * when the owner's layout contains one.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.widget.EditText;

import cn.galvizo.hy.main.R;

final class ClearInputOnDismissListener implements DialogInterface.OnDismissListener {
	
	final CBlock owner;
	 ClearInputOnDismissListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onDismiss(DialogInterface dialog) {
		CBlock.inputCode = "";
        EditText orderInput = (EditText) owner.findView(R.id.addorder_inputedt);
        if (orderInput != null) {
        	orderInput.setText("");
        }
	}
}
