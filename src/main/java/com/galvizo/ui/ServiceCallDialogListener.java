/*
 * Places a call to the captured phone number when the service dialog's dial button is pressed,
 * starting an ACTION_CALL intent with a "tel:" URI from the base screen's context.
 */
package com.galvizo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class ServiceCallDialogListener implements DialogInterface.OnClickListener {
    final ServiceItemClickListener listener;

    private final String phone;

    ServiceCallDialogListener(ServiceItemClickListener listener, String phone) {
        this.listener = listener;
        this.phone = phone;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // ACTION_CALL needs the CALL_PHONE permission.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri
                .parse((new StringBuilder("tel:")).append(phone)
                        .toString()));
        listener.base.getContext().startActivity(phoneIntent);
    }
}
