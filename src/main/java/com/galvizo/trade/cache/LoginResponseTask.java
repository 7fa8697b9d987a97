/*
 * Runs on the control's handler after a network login answer and first stamps the response time
 * the dispatcher keeps. In speed-test mode it either hands the session token to the control or
 * reports the elapsed milliseconds. Otherwise a failed login shows the server remark in a dialog,
 * and dismissing that dialog dispatches the post event. A successful login either retires a ready
 * control or opens the session for business requests.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.session2.LoginAckHandler;

final class LoginResponseTask
    implements Runnable
{
private final LoginAckHandler response;
private final EmClassCtrl ctrl;
private final int requestId;
private final BaseRequest packet;

LoginResponseTask(LoginAckHandler loginackhandler, EmClassCtrl emclassctrl, int i, BaseRequest trequest)
{
    response = loginackhandler;
    ctrl = emclassctrl;
    requestId = i;
    packet = trequest;
}

@Override
public final void run()
{
    TradeRequestDispatcher.responseTime = System.currentTimeMillis();
    if (EmMethod.speedTesting) {
	if (!EmMethod.actionBusy) {
		String s = response.requestPacket.sessionToken;
	    DataRecord datarecord = new DataRecord();
	    datarecord.putValue(999, s);
	    ctrl.setDataHolder(datarecord);
	    EmActionManager.getInstance().dispatchEvent(requestId);
	} else {
	    // Elapsed time since the dispatcher stamped the login send. For example, sent at 1250 and
	    // received at 1500 gives "250ms"; a zero or negative result is not reported.
	    long l = TradeRequestDispatcher.responseTime - TradeRequestDispatcher.loginStartTime;
	    if (l > 0L)
		EmMethod.updateSpeedTime((new StringBuilder()).append(l).append("ms").toString(), packet.getBizId());
	}
    } else {
	CTrade.modeCode = 0;
	if (!response.isSuccess()) {
	    CTrade.errorManager.showMessageDialog("系统提示", response.remark, "\u786E\u5b9a").setOnDismissListener(new DialogDismissListener(this, requestId));
	} else {
			// A successful login on a registered control with id 0, while CTrade.ready is set,
			// removes that control and refreshes the rest instead of storing the session.
			if (CTrade.ready && EmActionManager.getInstance().hasAction(ctrl) && ctrl.getCtrlId() == 0) {
				EmActionManager.getInstance().removeAction(ctrl);
				EmActionManager.getInstance().refreshAll();
				CTrade.ready = false;
				EmActionManager.getInstance().dispatchPostEvent(requestId);
			} else {
				// the network session is open: business requests may be sent
				TradeSession.getInstance().pendingRequest = packet;
				String s1 = response.requestPacket.sessionToken;
				DataRecord datarecord1 = new DataRecord();
				datarecord1.putValue(999, s1);
				ctrl.setDataHolder(datarecord1);
				EmActionManager.getInstance().dispatchEvent(requestId);
			}
	    }
    }
}
}
