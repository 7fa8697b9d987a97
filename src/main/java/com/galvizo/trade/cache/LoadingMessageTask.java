/*
 * A Runnable that shows a loading message on a control, picking the text from the action name it
 * was built with; RequestQueue.dispatchNext posts it to the control's handler.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.ctrls.ui.EmClassCtrl;

final class LoadingMessageTask implements Runnable {
	LoadingMessageTask(final RequestQueue owner,
			final String actionName, final EmClassCtrl ctrl) {
		this.owner = owner;
		this.actionName = actionName;
		this.ctrl = ctrl;
	}

	@Override
	public final void run() {
		// A generic message is the default; three action names, compared exactly, get their own
		// text.
		String msg = "\u6b63\u5728\u8bf7\u6c42\u6570\u636e\uff0c\u8bf7\u7a0d\u540e...";
		String actionName;
		actionName = this.actionName;
		if (actionName.equals("network_login")) {
			msg = "\u767b\u5f55\u4e3b\u7ad9";
		} else if (actionName.equals("query_key")) {
			msg = "\u83b7\u53d6\u901a\u4fe1\u5bc6\u94a5";
		} else if (actionName.equals("user_login")) {
			msg = "\u767b\u5f55\u67dc\u53f0";
		} 
		this.ctrl.showLoadingMessage(msg);
		return;
	}

	private final String actionName;
	private final EmClassCtrl ctrl;
	final RequestQueue owner;
}
