/*
 * Dialog button handler that, when given a dialog, dismisses it and clears the owner's
 * dialogShowing flag. It then always shows the welcome login notice through BlockViews.showLogin.
 */
package cn.galvizo.ui;

import android.content.DialogInterface;

import cn.galvizo.hy.main.R;

final class WelcomeDialogListener implements DialogInterface.OnClickListener {
	
	final CBlock owner;
	 WelcomeDialogListener(CBlock cblock) {
		owner = cblock;
	}

	public final void onClick(DialogInterface paramDialogInterface, int paramInt) {
        if (paramDialogInterface != null) {
        	paramDialogInterface.dismiss();
        	owner.dialogShowing = false;
        }
        BlockViews.showLogin(R.string.login_notice_title_welcome, R.string.login_notice_text, 1);
	}
}
