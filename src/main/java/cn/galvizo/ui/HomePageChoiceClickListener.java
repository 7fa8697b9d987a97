package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.AppConfig;

// Home-page choice dialog: item 0 sets homePageMode to 0, item 1 sets it to 1.

final class HomePageChoiceClickListener implements DialogInterface.OnClickListener {
    /**
     * Stored but never read; the choice only writes AppConfig.homePageMode.
     */
    final MenuItemClickListener parent;

    HomePageChoiceClickListener(MenuItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Any other item index leaves homePageMode unchanged.
        if (which == 0) {
            AppConfig.homePageMode = 0;
        } else if (which == 1) {
            AppConfig.homePageMode = 1;
        }
    }
}
