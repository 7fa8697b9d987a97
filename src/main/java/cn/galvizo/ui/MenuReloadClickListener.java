package cn.galvizo.ui;

import android.view.View;

final class MenuReloadClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuReloadClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        // The home screen's 添加自选股 button opens the watch list's management, where stocks are added.
        menu.grid.openSelector();
    }
}
