/*
 * Dialog button handler that sets the global text size from three radio buttons, checked in the
 * order first, second, third and mapping to 19, 15 and 17. It then marks the settings dirty,
 * refreshes status and rebuilds the owning list's home menu.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.widget.RadioButton;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

final class ModeSelectListener implements
		android.content.DialogInterface.OnClickListener {

	private final RadioButton thirdRadio;

	private final RadioButton secondRadio;

	private final RadioButton firstRadio;

	final CBlockList owner;

	ModeSelectListener(CBlockList parent,RadioButton radio1, RadioButton radio2,
			RadioButton radio3) {
		owner = parent;
		firstRadio = radio1;
		secondRadio = radio2;
		thirdRadio = radio3;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (firstRadio.isChecked()) {
			StockUtil.textSize = 19;
		} else if (secondRadio.isChecked()) {
			StockUtil.textSize = 15;
		} else if (thirdRadio.isChecked()) {
			StockUtil.textSize = 17;
		}
		// This runs even when no radio is checked, leaving textSize unchanged but still
		// refreshing.
		StockUtil.setsDirty = true;
		CStock.instance.refreshStatus();
		owner.setupHomeMenu();
	}
}
