/*
 * Turns the speed-test switch into a saved setting: each check change writes the global flag,
 * marks settings as changed and persists them at once through CStock.
 */
package com.galvizo.ui;

import android.widget.CompoundButton;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;

/**
 * 加速开关变更
 */
final class CheckChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final SwSiteSelection selection;

    CheckChangeListener(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        StockUtil.speedTestEnabled = checked;
        StockUtil.settingsChanged = true;
        CStock.instance.saveSettings();
    }
}
