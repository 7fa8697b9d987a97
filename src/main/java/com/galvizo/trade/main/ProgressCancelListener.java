/*
 * Cancel listener of CTrade's progress dialog; it does nothing, so cancelling only closes the
 * spinner while any loading carries on.
 */
package com.galvizo.trade.main;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
	final CTrade owner;

    ProgressCancelListener(CTrade ctrade)
    {
      owner = ctrade;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
    }
}
