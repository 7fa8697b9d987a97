/*
 * Dialog button handler whose only effect is closing the dialog; both the button index and the
 * stored list are ignored.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

// Dismisses the dialog.

final class DialogCloseClickListener implements DialogInterface.OnClickListener {
    final CBlockList list;

    DialogCloseClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
