/*
 * Button listener that dismisses the given dialog and then shows a new alert with the owner's help
 * text, so the first dialog is closed before the help alert opens.
 */
package cn.galvizo.ui;

import android.app.AlertDialog;
import android.view.View;

final class HelpDialogOkListener implements View.OnClickListener {
   final CBlock owner;
   private final AlertDialog dialog;

   HelpDialogOkListener(CBlock owner, AlertDialog dialog) {
      this.owner = owner;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.dialog.dismiss();
      this.owner.showAlert("\u8f6f\u4ef6\u5e2e\u52a9", this.owner.getHelpText(), "\u786e\u5b9a");
   }
}
