/*
 * Dials a stored phone number when the positive button of a branch call dialog is pressed, by
 * starting an ACTION_CALL activity from the branch list's context.
 */
package com.galvizo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class BranchCallDialogListener implements DialogInterface.OnClickListener {
    final CBlockHYBranchList list;

    private final String phone;

    BranchCallDialogListener(CBlockHYBranchList list, String phone) {
        this.list = list;
        this.phone = phone;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The URI is "tel:" followed by the number, e.g. "123" gives "tel:123"; ACTION_CALL needs
        // the CALL_PHONE permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL",
                Uri.parse((new StringBuilder("tel:")).append(phone)
                        .toString()));
        list.getContext().startActivity(phoneIntent);
    }
}
