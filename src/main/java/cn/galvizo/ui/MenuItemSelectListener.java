/*
 * Item-click listener that sends the clicked view's id to the menu's handleMenuAction, falling
 * back to R.drawable.wdzx when no view is given.
 */
package cn.galvizo.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.galvizo.hy.main.R;

public final class MenuItemSelectListener implements android.widget.AdapterView.OnItemClickListener {
    final CBlockMenu2 menu;

    protected MenuItemSelectListener(CBlockMenu2 menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long rowId) {
        int id = R.drawable.wdzx;
        if (view != null)
            id = view.getId();
        menu.handleMenuAction(id);
    }
}
