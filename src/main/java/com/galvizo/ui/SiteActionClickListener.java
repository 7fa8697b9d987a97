/*
 * Forwards any click on the site button to SwSiteSelection.onSiteAction; the clicked view is not
 * used.
 */
package com.galvizo.ui;

import android.view.View;

/**
 * 站点选择按钮点击
 */
final class SiteActionClickListener implements View.OnClickListener {
    final SwSiteSelection selection;

    SiteActionClickListener(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void onClick(View view) {
        selection.onSiteAction();
    }
}
