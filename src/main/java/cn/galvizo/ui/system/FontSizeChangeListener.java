/*
 * Maps the checked radio button to a global font size (19 large, 17 medium, 15 small) and re-syncs
 * all three radios to that size. It then marks settings as changed and dirty and asks the stock
 * instance to refresh its status.
 */
package cn.galvizo.ui.system;

import android.widget.RadioGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.level2.CStock;
import cn.galvizo.hy.main.R;

// 字体大小改变

final class FontSizeChangeListener implements RadioGroup.OnCheckedChangeListener {

    final CBlockSystemSettings settings;

    FontSizeChangeListener(CBlockSystemSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        // An id that matches none of the three leaves fontSize unchanged, and the radios are then
        // re-synced to the old value.
        if (radioId == R.id.e_fontradio_large) {
            StockUtil.fontSize = 19;
        } else if (radioId == R.id.e_fontradio_m) {
            StockUtil.fontSize = 17;
        } else if (radioId == R.id.e_fontradio_small) {
            StockUtil.fontSize = 15;
        }

        // Each radio is checked exactly when fontSize equals its size, so at most one stays
        // checked.
        settings.largeFontRadio.setChecked(StockUtil.fontSize == 19);
        settings.smallFontRadio.setChecked(StockUtil.fontSize == 15);
        settings.mediumFontRadio.setChecked(StockUtil.fontSize == 17);

        StockUtil.settingsChanged = true;
        StockUtil.setsDirty = true;
        CStock.instance.refreshStatus();
    }
}
