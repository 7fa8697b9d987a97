package com.galvizo.trade.main;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    CancelClickListener(CTrade paramCTrade)
    {
      owner = paramCTrade;
    }

    @Override
    public final void onClick(DialogInterface paramDialogInterface, int paramInt)
    {
    }
  }
