/*
 * Closes the EmInputAdvancedEdit's dropdown popup when an item is selected, if it is showing; the
 * selected position is not used and clearing the selection does nothing.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.AdapterView;

final class DropdownItemSelectedListener implements AdapterView.OnItemSelectedListener {
	final EmInputAdvancedEdit edit;

	DropdownItemSelectedListener(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}

	public final void onItemSelected(AdapterView parent, View v,
			int position, long id) {
		if (this.edit.dropdownPopup.isShowing())
			this.edit.dropdownPopup.dismiss();

	}
	public final void onNothingSelected(AdapterView parent) {
	}
}
