/*
 * On every click, passes a fixed number string to the static dialPhone of the settings block
 * class.
 */
package cn.galvizo.ui.system;

import android.view.View;

// 拨打客服电话

final class SettingsCallClickListener implements View.OnClickListener {

    final CBlockSystemSettings settings;

    SettingsCallClickListener(CBlockSystemSettings settings) {
        this.settings = settings;
    }

    @Override
    public final void onClick(View v) {
        CBlockSystemSettings.dialPhone("4000000000");
    }
}
