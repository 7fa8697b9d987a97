package cn.galvizo.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher that mirrors the text of CBlockTelOrderManager's input edit into the pending input value.
 */
final class CBlockTelOrderManagerSearchWatcher implements TextWatcher {
	final CBlockTelOrderManager manager;

	CBlockTelOrderManagerSearchWatcher(CBlockTelOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	/**
	 * Keeps the static CBlockTelOrderManager.pendingInput in sync with the manager's input edit text as the user types.
	 */
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		// This stores the edit's live Editable, not a copy, so later edits also show through
		// pendingInput.
		CBlockTelOrderManager.pendingInput = manager.inputEdit.getText();
	}

}
