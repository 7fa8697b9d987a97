package com.galvizo.trade.main;

import android.content.DialogInterface;

final class MessageOkListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    MessageOkListener(CTrade paramCTrade)
    {
      owner = paramCTrade;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
      paramDialogInterface.dismiss();
    }
  }
