package com.galvizo.trade.crashreport;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.cache.RequestQueue;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.main.CTrade;

/**
 * Every message first clears the request queue and then branches on the event kind.
 */
final class ErrorMessageHandler extends Handler {
	final ErrorManager owner;

	ErrorMessageHandler(ErrorManager owner) {
		this.owner = owner;
	}

	/**
	 * The request is given up after its retries: its listener would take the next reply of its
	 * kind, a given-up order no longer holds the next one back, and the next login isn't taken
	 * for a retry. Each caller starts its own retry count again.
	 */
	private static void giveUp() {
		if (TradeSession.retryTarget != null) {
			TradeSession.getInstance().listeners.remove(TradeSession.retryTarget.getMethodName());
			TradeSession.retryTarget = null;
		}
		CTrade.ready = false;
		CTrade.instance.tradeApplyAllowed = true;
		CTrade.instance.requestPending = false;
	}

	@Override
	public void handleMessage(Message msg) {
		RequestQueue.getInstance();
		RequestQueue.clear();
		super.handleMessage(msg);
		Log.d("EmErrorManager", "gc--------------------->msg.what" + msg.what);
		switch (msg.what) {
		case ErrorEvent.CTRL_ERR:
			TradeSession.getInstance().cancel();
			switch (msg.arg1) {
			// For codes 100, 103 and 104, each reconnect raises modeCode; when it reaches 3,
			// retrying stops and the error is shown. An order on its way (the transport's guard
			// is closed) is not sent again, as the counter may have taken it: the error is shown.
			case 100:
			case 103:
			case 104:
				if (CTrade.modeCode == 3 || !CTrade.instance.tradeApplyAllowed) {
					CTrade.modeCode = 0;
					giveUp();
					AlertDialog network_error_message = CTrade.instance.showAlert("网络错误",
							"网络出现故障，请检查网络后重试！", "确定");
					network_error_message
							.setOnDismissListener(new SessionExpiredListener(this));
					break;
				} else {
					if (CTrade.instance != null)
						CTrade.instance.dismissProgress();
					if (TradeSession.retryTarget != null) {
						CTrade.ready = true;
						CTrade.modeCode = CTrade.modeCode + 1;
						CTrade.instance.reconnect();
					} else if (EmMethod.speedTesting) {
						EmMethod.updateSpeedTime("无响应", msg.arg2);
					} else if (EmMethod.speedTestDone) {
						// Consumes the done flag once, so the alert is shown only on later
						// failures.
						EmMethod.speedTestDone = false;
					} else {
						AlertDialog localAlertDialog2 = CTrade.instance.showAlert(
								"网络错误", "无法连接到服务器："
										+ CTrade.pendingData
										+ ":"
										+ CTrade.subCode
										+ "！请重新选择服务器或者稍后重试！", "确定");
						localAlertDialog2
								.setOnDismissListener(new ServerErrorListener(this));
					}
				}

				break;
			case 105:
				if (CTrade.instance != null
						&& !CTrade.instance.getActivity().isFinishing()) {
					// Code 105 retries in the same way, stopping when stateCode reaches 3.
					if (CTrade.stateCode == 3) {
						CTrade.stateCode = 0;
						giveUp();
						owner.showMessageDialog(
								"系统提示",
								"连接柜台失败！请重试或联系证券公司客服人员！",
								"确定").setOnDismissListener(
										new ConnectFailListener(this));
					} else {
						CTrade.ready = true;
						CTrade.stateCode = CTrade.stateCode + 1;
						CTrade.instance.reconnect();
					}
				}
				break;
			case 106: {
				if (CTrade.instance != null) {
					CTrade.instance.dismissProgress();
				}
				// Falls back to a generic text if no message was recorded.
				if ((owner.message == null) || (owner.message.length() == 0)) {
					owner.message = "服务器出错";
				}

				owner.showMessageDialog("系统提示", owner.message, "确定").setOnDismissListener(
						new ShutdownDismissListener(this));// 确定就退出

				break;
			}
			default:
				break;
			}
			break;

		case ErrorEvent.CLIENT_MESSAGE:
			owner.showMessageDialog("系统提示", String.valueOf(msg.obj), "确定");
			break;
		case ErrorEvent.NETWORK_ERR: {
			owner.showMessageDialog(
					"网络错误",
					"您的网络好像不畅通，请检查网络是否正常连接或尝试其它连接方式。", "确定");
			break;
		}
		default:
			break;
		}
	}
}
