/*
 * On click, passes the stored alert to SWAlert.submitAlert; the clicked view itself is ignored.
 */
package com.galvizo.ui;

import android.view.View;

final class AlertDismissListener implements View.OnClickListener {
	final SWAlert alert;
	
	AlertDismissListener(final SWAlert swAlert) {
		this.alert = swAlert;
	}
	
	@Override
	public final void onClick(final View view) {
		SWAlert.submitAlert(this.alert);
	}
}
