/*
 * Binds the site views once the site list has entries, cancelling the pending task first; with an
 * empty list neither happens and the pending task is left alone.
 */
package com.galvizo.ui;

/**
 * 站点列表就绪时绑定视图
 */
final class SiteListReadyRunnable implements Runnable {
    final SwSiteSelection selection;

    SiteListReadyRunnable(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void run() {
        if (selection.siteList.size() > 0) {
            if (selection.pendingTask != null) {
                selection.pendingTask.cancel();
            }
            selection.bindViews();
        }
    }
}
