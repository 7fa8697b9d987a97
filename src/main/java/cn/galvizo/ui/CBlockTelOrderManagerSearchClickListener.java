package cn.galvizo.ui;

import android.view.View;

/**
 * Keypad click action of CBlockTelOrderManager: hides the input and shows the add dialog.
 */
final class CBlockTelOrderManagerSearchClickListener implements View.OnClickListener {
	final CBlockTelOrderManagerSearchTouchListener touchListener;

	CBlockTelOrderManagerSearchClickListener(CBlockTelOrderManagerSearchTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	@Override
	public final void onClick(View v) {
		// Input is hidden before the add dialog opens.
		touchListener.manager.hideEditBox();
		touchListener.manager.showAddDialog();
		v.setPressed(false);
	}
}
