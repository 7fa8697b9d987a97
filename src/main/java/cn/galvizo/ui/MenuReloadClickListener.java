package cn.galvizo.ui;

import android.view.View;

final class MenuReloadClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuReloadClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        // Any click reloads the menu.
        menu.onRefreshData();
    }
}
