package cn.galvizo.ui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for the input edit of CBlockTelOrderManager: opens the input and wires the keypad's click action.
 */
final class CBlockTelOrderManagerSearchTouchListener implements View.OnTouchListener {
	final CBlockTelOrderManager manager;

	CBlockTelOrderManagerSearchTouchListener(CBlockTelOrderManager manager) {
		this.manager = manager;
	}

	/**
	 * Focuses the touched view, opens the input for the edit with the cursor at the end of its text, and installs the keypad's click action.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		v.requestFocus();
		// Opens input with arguments 2 and 6, unlike the 1 and 6 used by the parameter fields.
		manager.showEditBox(manager.inputEdit, 2, 6);
		// Places the cursor at the end of the existing text.
		manager.inputEdit.setSelection(manager.inputEdit.getText().length());
		// Each touch installs a new keypad click action, replacing the earlier one.
		manager.editBox.setConfirmListener(new CBlockTelOrderManagerSearchClickListener(this));
		return true;
	}
}
