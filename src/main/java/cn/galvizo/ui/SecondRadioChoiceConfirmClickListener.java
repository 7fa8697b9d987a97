package cn.galvizo.ui;

import android.content.DialogInterface;
import android.widget.RadioButton;

import cn.galvizo.StockUtil;

// Stores the chosen stock-home mode, applies it and rebuilds the home menu.

final class SecondRadioChoiceConfirmClickListener implements DialogInterface.OnClickListener {
    final CBlockList list;
    private final RadioButton first;
    private final RadioButton second;

    SecondRadioChoiceConfirmClickListener(CBlockList list, RadioButton first, RadioButton second) {
        this.list = list;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // If neither button is checked, firstView is left unchanged, but settings are still
        // applied.
        if (this.first.isChecked()) {
            StockUtil.firstView = StockUtil.firstViewMinute;
        } else if (this.second.isChecked()) {
            StockUtil.firstView = StockUtil.firstViewKline;
        }
        StockUtil.settingsChanged = true;
        // The same applyHomeMode and setupHomeMenu steps are used as for the home-page mode.
        list.getPrefs().applyHomeMode();
        list.setupHomeMenu();
        dialog.dismiss();
    }
}
