/*
 * Cancels the site selection's pending task when run; when pendingTask is null it does nothing.
 */
package com.galvizo.ui;

/**
 * 取消轮询任务
 */
final class CancelTaskRunnable implements Runnable {
    final SwSiteSelection selection;

    CancelTaskRunnable(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void run() {
        if (selection.pendingTask != null) {
            selection.pendingTask.cancel();
        }
    }
}
