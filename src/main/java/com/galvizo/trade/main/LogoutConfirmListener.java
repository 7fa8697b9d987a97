package com.galvizo.trade.main;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    LogoutConfirmListener(CTrade paramCTrade){
      this.owner = paramCTrade;
    }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt){
      owner.leaveTrade();
  }
}
