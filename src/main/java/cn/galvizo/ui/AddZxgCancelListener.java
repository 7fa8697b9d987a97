/*
 * Closes a message dialog and, when goBack was requested, asks the stock manager to go back. It
 * then posts any task waiting in owner.pendingTask to the owner's handler.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.CStockManager;

/**
 * 消息对话框按钮监听器
 * 关闭对话框并根据参数决定是否回退
 */
final class AddZxgCancelListener implements DialogInterface.OnClickListener {

    private final boolean goBack;

    final CBlockAddZXG owner;

    AddZxgCancelListener(CBlockAddZXG owner, boolean goBack) {
        this.owner = owner;
        this.goBack = goBack;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null) {
            dialog.dismiss();
            // dialogShowing is reset only when a dialog was actually passed in.
            owner.dialogShowing = false;
        }

        // When goBack is set, the app goes back before the pending task is posted.
        if (goBack) {
            CStockManager.instance.goBackIfReady();
        }

        if (owner.pendingTask != null) {
            owner.handler.post(owner.pendingTask);
        }

        // The field is cleared whether or not a task was posted, so a queued task is posted at
        // most once here.
        owner.pendingTask = null;
    }
}
