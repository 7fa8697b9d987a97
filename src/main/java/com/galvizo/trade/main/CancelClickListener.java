/*
 * Negative-button listener of the logout confirmation; it does nothing, so the dialog closes and
 * trading stays as it was.
 */
package com.galvizo.trade.main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    CancelClickListener(CTrade trade)
    {
      owner = trade;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
    }
  }
