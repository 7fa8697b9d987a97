/*
 * Confirm button of a two-choice dialog, where the first radio button picks the grid home page and
 * the second picks the default one. If neither button is checked, homeLayout keeps its old value,
 * but the settings flag is still raised, the preferences are reapplied and the menu is rebuilt.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;
import android.widget.RadioButton;

import cn.galvizo.StockUtil;

// Stores the chosen home-page mode, applies it and rebuilds the home menu.

final class RadioChoiceConfirmClickListener implements DialogInterface.OnClickListener {
    final CBlockList list;
    private final RadioButton first;
    private final RadioButton second;

    RadioChoiceConfirmClickListener(CBlockList list, RadioButton first, RadioButton second) {
        this.list = list;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (this.first.isChecked()) {
            StockUtil.homeLayout = StockUtil.homePageGrid;
        } else if (this.second.isChecked()) {
            StockUtil.homeLayout = StockUtil.homePageDefault;
        }
        StockUtil.settingsChanged = true;
        list.getPrefs().applyHomeMode();
        list.setupHomeMenu();
        dialog.dismiss();
    }
}
