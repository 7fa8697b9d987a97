/*
 * On a failed connection, cancels any pending task first and then shows a message dialog reading
 * "connection failed" with a "close" button.
 */
package com.galvizo.ui;

/**
 * 连接失败处理
 */
final class ConnectFailRunnable implements Runnable {
    final SwSiteSelection selection;

    ConnectFailRunnable(SwSiteSelection selection) {
        this.selection = selection;
    }

    public final void run() {
        if (selection.pendingTask != null) {
            selection.pendingTask.cancel();
        }
        selection.showMessageDialog("连接失败!", "关闭");
    }
}
