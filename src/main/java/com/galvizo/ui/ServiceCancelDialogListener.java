/*
 * Closes the service call dialog on its cancel button with cancel(), which also runs any cancel
 * listener set on the dialog.
 */
package com.galvizo.ui;

import android.content.DialogInterface;

final class ServiceCancelDialogListener implements DialogInterface.OnClickListener {
    final ServiceItemClickListener listener;

    ServiceCancelDialogListener(ServiceItemClickListener listener) {
        this.listener = listener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
