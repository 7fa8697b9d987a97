package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.StockUtil;

// Home-page choice dialog: item 0 sets homeLayout to 0, item 1 sets it to 1.

final class HomePageChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Stored but never read; the choice only writes StockUtil.homeLayout.
     */
    final MenuItemClickListener parent;

    HomePageChoiceClickListener(MenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other item index leaves homeLayout unchanged.
        if (which == 0) {
            StockUtil.homeLayout = 0;
        } else if (which == 1) {
            StockUtil.homeLayout = 1;
        }
    }
}
