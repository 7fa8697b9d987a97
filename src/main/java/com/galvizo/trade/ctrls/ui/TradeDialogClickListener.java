/*
 * Dialog button handler that dismisses the dialog and sends the control's data list through
 * TradeRequestDispatcher with the stored request code. For code 3007, the request goes out only
 * when CTrade.instance exists and has no pending request; requestPending is set before sending,
 * and otherwise a "network unavailable, try later" message dialog is shown. Other codes are sent
 * unconditionally.
 */
package com.galvizo.trade.ctrls.ui;

import android.content.DialogInterface;

import com.galvizo.trade.cache.TradeRequestDispatcher;
import com.galvizo.trade.main.CTrade;

final class TradeDialogClickListener implements DialogInterface.OnClickListener {

	private final int requestCode;
	final EmClassCtrl ctrl;

	TradeDialogClickListener(EmClassCtrl ctrl,int requestCode)
	{
		this.ctrl = ctrl;
		this.requestCode = requestCode; 
	}
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(this.requestCode == 3007){
			if(CTrade.instance == null || CTrade.instance.requestPending) {
				if(CTrade.errorManager != null) CTrade.errorManager.showMessageDialog("系统提示", "网络不通，请稍后再进行委托操作!", "确定");
			}
			else{
				CTrade.instance.requestPending = true;
				TradeRequestDispatcher.getInstance().sendRequest(this.requestCode, ctrl, ctrl.getDataList());
		    }
		}
		else TradeRequestDispatcher.getInstance().sendRequest(this.requestCode, ctrl, ctrl.getDataList());
		// This runs on every path, including when only the message is shown, so the control always
		// drops its dialog reference.
		ctrl.listDialog = null;
	}
}
