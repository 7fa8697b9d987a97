/*
 * Positive-button listener of the logout confirmation; it leaves trading through
 * CTrade.leaveTrade, which clears session and pending request state.
 */
package com.galvizo.trade.main;

import android.content.DialogInterface;

final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    final CTrade owner;

    LogoutConfirmListener(CTrade trade){
      this.owner = trade;
    }

  @Override
  public final void onClick(DialogInterface dialog, int which){
      owner.leaveTrade();
  }
}
