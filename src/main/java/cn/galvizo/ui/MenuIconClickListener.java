/*
 * Maps a clicked menu icon to an action id by its position among its parent's children and passes
 * the id to handleMenuAction.
 */
package cn.galvizo.ui;

import android.view.View;
import android.view.ViewGroup;

import cn.galvizo.StockUtil;
import cn.galvizo.ctrl.MenuAdapter;

final class MenuIconClickListener implements android.view.View.OnClickListener {
    final CBlockMenu menu;

    MenuIconClickListener(CBlockMenu menuBlock) {
        menu = menuBlock;
    }

    @Override
    public final void onClick(View view) {
        if (view == null) return;
        // The action stays -1, and is passed on as -1, when the menu mode equals the default or
        // the view is not among the first icons.length children.
        int action = -1;
        // Map the clicked child's position to its menu icon id
        if (StockUtil.menuMode != StockUtil.defaultMenuMode)
            for (int k = 0; k < MenuAdapter.icons.length; k++) {
                if (((ViewGroup)view.getParent()).getChildAt(k).equals(view)) {
                    action = MenuAdapter.icons[k];
                }
            }
        menu.handleMenuAction(action);
    }
}
