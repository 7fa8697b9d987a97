/*
 * Picks the fastest address from the shared speed test results when the dialog button is clicked.
 * Each entry's "time" text ending in "ms" is parsed as milliseconds, and any other text counts as
 * 100000. The smallest real time is mapped back to its speedList position, and that position's
 * address is looked up in addresses to select the combo entry. Afterwards it clears the speed test
 * state, marks the test done and releases the dialog.
 */
package com.galvizo.trade.actions;

import android.content.DialogInterface;

import com.galvizo.trade.cache.ConnectManager;
import com.galvizo.trade.ctrls.ui.EmInputCombo;

import java.util.Arrays;
import java.util.Map;

final class FastestAddressListener implements DialogInterface.OnClickListener {
    final EmMethod method;
    private final String[] addresses;
    private final EmInputCombo combo;

    FastestAddressListener(EmMethod emMethod, String[] strArray, EmInputCombo emInputCombo) {
        this.method = emMethod;
        this.addresses = strArray;
        this.combo = emInputCombo;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        String str1 = "";
        String[] timeStrings = new String[this.addresses.length];
        int[] times = new int[this.addresses.length];

        for (int i = 0; i < this.addresses.length; i++) {
            Map map = (Map) EmMethod.speedList.get(i);
            if (map != null) {
                str1 = "" + map.get("time");
            }
            if (str1.contains("ms")) {
                // For example "85ms" becomes "85"; text without "ms" becomes 100000, which ranks
                // after every measured time.
                timeStrings[i] = str1.substring(0, str1.length() - 2);
            } else {
                timeStrings[i] = "100000";
            }
            times[i] = Integer.parseInt(timeStrings[i]);
        }

        Arrays.sort(times);

        // After sorting, the first time under 100000 is times[0] if any exists, and str1 records
        // the first position whose time equals it, so ties go to the earlier entry. Example: times
        // 120, 85, 100000 sort to 85, 120, 100000 and str1 becomes "1".
        for (int i = 0; i < this.addresses.length; i++) {
            if (times[i] < 100000) {
                for (int m = 0; m < this.addresses.length; m++) {
                    if (times[i] == Integer.parseInt(timeStrings[m])) {
                        str1 = m + "";
                        break;
                    }
                }
                break;
            }
        }

        ConnectManager.getInstance();

        // If every address timed out, str1 holds no index; the current site stays selected.
        int position = times[0] < 100000 ? Integer.parseInt(str1) : 0;

        if (EmMethod.sites != null && this.combo != null) {

            String address = (String) ((Map) EmMethod.speedList.get(position)).get("address");

            for (int k = 0; k < this.addresses.length; k++) {
                // The times[0] check blocks any selection when no address had a measured time,
                // even though position 0 is still looked up.
                if ((this.addresses[k].equals(address)) && (times[0] < 100000)) {
                    this.combo.selectPosition(k);
                    break;
                }
            }
        }

        EmMethod.speedTesting = false;
        EmMethod.sites = null;
        EmMethod.speedTestDone = true;
        EmMethod.releaseDialog(dialogInterface);
    }
}
