package cn.galvizo.ui;

import android.view.View;

/**
 * Click handler that shows the add-broker dialog of CBlockTelOrderManager.
 */
final class CBlockTelOrderManagerClickListener implements View.OnClickListener {
	final CBlockTelOrderManager manager;

	CBlockTelOrderManagerClickListener(CBlockTelOrderManager manager) {
		this.manager = manager;
	}

	@Override
	public final void onClick(View v) {
			// Shows the add-broker dialog on every click.
			manager.showAddDialog();
	}
}
