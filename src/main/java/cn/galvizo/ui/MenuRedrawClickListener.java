package cn.galvizo.ui;

import android.view.View;

final class MenuRedrawClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuRedrawClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        // Does the same as the plain listener: opens the watch list's management.
        menu.grid.openSelector();
    }
}
