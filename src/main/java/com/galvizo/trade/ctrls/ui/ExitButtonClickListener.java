/*
 * For the button with id 9341 whose class control's own class control has id 1111,
 * CTrade.orderPrice and orderQty are blanked; every click then fires a "click" action.
 */
package com.galvizo.trade.ctrls.ui;

import android.view.View;

import com.galvizo.trade.main.CTrade;

final class ExitButtonClickListener implements View.OnClickListener {
	final EmInputButton button;

	ExitButtonClickListener(EmInputButton eminputbutton) {
		this.button = eminputbutton;
	}

	public final void onClick(View view) {
		// exit-trade button
		if (this.button.getCtrlId() == 9341) {
			EmClassCtrl ctrl = this.button.getClassCtrl();
			if (ctrl != null) {
				ctrl = ctrl.getClassCtrl();
			}

			if (ctrl != null && ctrl.getCtrlId() == 1111) {
				CTrade.orderPrice = "";
				CTrade.orderQty = "";
			}
		}
		this.button.fireAction(this.button, "click");
	}
}
