/*
 * Closes whichever dialog it is attached to for any button index; the list given to the
 * constructor is kept but not used.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

// Dismisses the dialog.

final class DialogDismissClickListener implements DialogInterface.OnClickListener {
    final CBlockList list;

    DialogDismissClickListener(CBlockList list) {
        this.list = list;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
