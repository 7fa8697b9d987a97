/*
 * Closes the EmInputAdvancedEdit's dropdown popup when one of its items is clicked, if it is still
 * showing; the clicked position and id are not used.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;
import android.widget.AdapterView;

final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
	final EmInputAdvancedEdit edit;

	DropdownItemClickListener(EmInputAdvancedEdit eminputadvancededit) {
		this.edit = eminputadvancededit;
	}
	public final void onItemClick(AdapterView parent, View v,
			int position, long id) {
		if (this.edit.dropdownPopup.isShowing())
			this.edit.dropdownPopup.dismiss();

	}
}
