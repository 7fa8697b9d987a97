/*
 * Keeps one site radio checked across list rows and makes the checked site the active server. Each
 * radio sits in its own row, so only one stays checked because the radio remembered in siteRadio
 * is unchecked here; unchecking does nothing else.
 */
package com.galvizo.ui;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.model.RecordDetail;

/**
 * 站点选择复选框监听
 */
final class SiteCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SiteListAdapter adapter;

    private final RadioButton radio;
    private final RecordDetail record;
    private final int position;

    SiteCheckChangeListener(SiteListAdapter adapter, RadioButton radio, RecordDetail record, int position) {
        this.adapter = adapter;
        this.radio = radio;
        this.record = record;
        this.position = position;
    }

    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking the old radio calls that radio's own listener with checked false, which skips
        // the block below.
        if (checked && adapter.selection.siteRadio != null && !radio.equals(adapter.selection.siteRadio)) {
            adapter.selection.siteRadio.setChecked(false);
        }
        if (checked) {
            // Sets the server URLs from the record and stores the index; settingsChanged marks the
            // config for saving.
            adapter.selection.serverAddress = record.getValue();
            StockUtil.serverUrl = "http://" + adapter.selection.serverAddress;
            StockUtil.baseUrl = "http://" + record.getDescription();
            radio.setChecked(true);
            adapter.selection.siteRadio = radio;
            StockUtil.selectedSiteIndex = position;
            StockUtil.settingsChanged = true;
            CStock.instance.saveSettings();
        }
    }
}
