/*
 * Dialog button handler that only dismisses the dialog; the stored register-info owner is not used
 * in onClick.
 */
package com.galvizo.ui;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
  DismissDialogListener(SwCBlockRegisterInfo infoDialogOwner)
  {
	  this.infoDialogOwner = infoDialogOwner;
  }

  public final void onClick(DialogInterface dialog, int paramInt)
  {
    dialog.dismiss();
  }

final SwCBlockRegisterInfo infoDialogOwner;
  
}
