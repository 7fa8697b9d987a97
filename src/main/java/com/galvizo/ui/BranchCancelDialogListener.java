/*
 * Closes a branch call dialog on its negative button; cancel() also runs any cancel listener set
 * on the dialog, unlike dismiss().
 */
package com.galvizo.ui;

import android.content.DialogInterface;

/**
 * 网点拨号对话框取消
 */
final class BranchCancelDialogListener implements DialogInterface.OnClickListener {
    final CBlockHYBranchList list;

    BranchCancelDialogListener(CBlockHYBranchList list) {
        this.list = list;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
