package cn.galvizo.ui.system;

import android.widget.RadioGroup;

import cn.galvizo.AppConfig;
import cn.galvizo.hy.main.R;

// 字体大小改变

final class FontSizeChangeListener implements RadioGroup.OnCheckedChangeListener {

    final CBlockSystemSettings settings;

    FontSizeChangeListener(CBlockSystemSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int radioId) {
        // Maps each radio id to a size: large is 19, medium is 17, small is 15. An unknown id
        // keeps the previous size.
        if (radioId == R.id.e_fontradio_large) {
            AppConfig.fontSize = 19;
        } else if (radioId == R.id.e_fontradio_m) {
            AppConfig.fontSize = 17;
        } else if (radioId == R.id.e_fontradio_small) {
            AppConfig.fontSize = 15;
        }

        // Re-syncs all three radios from the stored size, so only one of them stays checked.
        settings.largeFontRadio.setChecked(AppConfig.fontSize == 19);
        settings.smallFontRadio.setChecked(AppConfig.fontSize == 15);
        settings.mediumFontRadio.setChecked(AppConfig.fontSize == 17);

        AppConfig.settingsChanged = true;
        settings.getMainBlock().refresh();
    }
}
