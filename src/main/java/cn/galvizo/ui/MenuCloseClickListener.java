package cn.galvizo.ui;

import android.view.View;

final class MenuCloseClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuCloseClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        if (menu.popupWindow != null && menu.popupWindow.isShowing())
            menu.dismissPopup();
        // The popup is dismissed before the menu reloads its data.
        menu.onRefreshData();
    }
}
