/*
 * Rebinds the site selection's views and then shows its menu, in that order.
 */
package com.galvizo.ui;

/**
 * 刷新站点列表
 */
final class RefreshSiteRunnable implements Runnable {
    final SwSiteSelection selection;

    RefreshSiteRunnable(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void run() {
        selection.bindViews();
        selection.showMenu();
    }
}
