/*
 * When the dialog is dismissed, copies owner.textSource's text into the static CBlock.lastValue.
 * It then dismisses owner.dialog if it is still showing and clears that reference.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

/**
 * 弹窗消失后的处理
 */
final class ReleaseDialogDismissListener implements DialogInterface.OnDismissListener {

    final CBlock owner;

    ReleaseDialogDismissListener(CBlock owner) {this.owner = owner;}

    @Override
    public final void onDismiss(DialogInterface d) {
        if (owner.textSource != null) {
            // The text is saved before the dialog is released, and only when a text source exists.
            CBlock.lastValue = owner.textSource.getText();
        }
        // 关闭并释放弹窗
        if (owner.dialog != null) {
            if (owner.dialog.isShowing()) {
                owner.dialog.dismiss();
            }
            // The reference is nulled even when the dialog was no longer showing.
            owner.dialog = null;
        }
    }
}
