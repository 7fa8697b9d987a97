/*
 * Dialog button handler whose click only dismisses the dialog, whichever button was pressed.
 */
package com.galvizo.trade.main;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    MessageOkListener(CTrade trade)
    {
      owner = trade;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
      dialog.dismiss();
    }
  }
