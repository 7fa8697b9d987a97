/*
 * Click listener whose only job is to call syncZxgList on its CBlockMenu.
 */
package cn.galvizo.ui;

import android.view.View;

final class MenuSyncClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuSyncClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        menu.syncZxgList();
    }
}
