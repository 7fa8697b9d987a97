/*
 * Handles a pick in the address dialog. It stops the speed test and releases the dialog. It then
 * selects in the combo the entry whose text equals the address stored at the clicked position of
 * the shared speed list, and finally clears the shared site list.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.ctrls.ui.EmInputCombo;

import java.util.Map;

final class AddressSelectListener implements DialogInterface.OnClickListener {
    final EmMethod method;
    private final EmInputCombo combo;
    private final String[] addresses;

    AddressSelectListener(EmMethod emMethod, EmInputCombo emInputCombo, String[] strArray) {
        this.method = emMethod;
        this.combo = emInputCombo;
        this.addresses = strArray;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int position) {

        EmMethod.speedTesting = false;
        EmMethod.releaseDialog(dialogInterface);

        if (EmMethod.sites != null && this.combo != null) {

            // The clicked position indexes EmMethod.speedList, not the addresses array, so the
            // combo index is found by comparing strings; if no entry matches, the combo keeps its
            // current selection.
            String address = (String) ((Map) EmMethod.speedList.get(position)).get("address");

            for (int i = 0; i < this.addresses.length; i++) {
                if (this.addresses[i].equals(address)) {
                    this.combo.selectPosition(i);
                    break;
                }
            }
        }

        EmMethod.sites = null;
    }
}
