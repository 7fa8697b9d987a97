/*
 * Handles an entrust answer after TradeRequestDispatcher.dispatchResponse posts it. A successful
 * answer takes the cached decoder's header record and record list, puts the server remark into the
 * header under 4444, and dispatches both as event arguments. A failed answer wraps the remark
 * alone in a one-record list for the post event. Request 3001 is the account login: it fills
 * TradeSession.loginInfo and shared preferences, which the dispatcher later reads when it builds
 * requests. Request 3061 appends more records to that stored list.
 */
package com.galvizo.trade.cache;

import cn.galvizo.StockUtil;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.ctrls.packet.HandshakeHandler;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassTable;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.util.NumberUtil;

import java.util.Vector;

final class EntrustResponseTask
    implements Runnable
{
private final HandshakeHandler response;
private final int requestId;
private final EmClassCtrl ctrl;

EntrustResponseTask(HandshakeHandler handshakehandler, int i, EmClassCtrl emclassctrl)
{
    response = handshakehandler;
    requestId = i;
    ctrl = emclassctrl;
}

@Override
public final void run()
{
	Vector vector;
	DataRecord datarecord;
    ResponseDecoder responsedecoder;
    responsedecoder = null;
    // This runs before the success check, so a failed answer also clears the pending flag.
    if (requestId == 3007) {
	// the order is answered: the next one may be sent
	CTrade.instance.tradeApplyAllowed = true;
	CTrade.instance.requestPending = false;
    }
	if (response.isSuccess()) {
	    responsedecoder = CTrade.packetRegistry.getCachedDecoder(requestId);
	    if (responsedecoder != null) {
		datarecord = responsedecoder.header;
		vector = responsedecoder.records;
		if (datarecord != null) {
		    datarecord.putValue(4444, response.remark);
		    // A table control becomes editable only when the header's 8390 byte equals 49.
		    byte byte0 = datarecord.parseByte(8390);
		    if ((ctrl instanceof EmClassTable))
			((EmClassTable) ctrl).setEditable(byte0 == 49);
		}
			
		if (requestId == 3001) {
            TradeSession session = TradeSession.getInstance();
			// Every successful 3001 answer resets the session. If CTrade.ready is still set, the
			// answer is treated as timed out: the first action is reset and an alert is shown
			// instead of storing the login.
			session.reset();
			if (CTrade.ready) {
			    CTrade.ready = false;
				EmActionManager.getInstance().resetFirst();
				CTrade.instance.showAlert("网络错误", "您的操作已超时,请重新尝试！", "\u786E\u5b9a");
			} else {
				StockUtil.mode = 4;

				TradeSession.loginInfo = new com.galvizo.trade.h.market.TradeSession();
				// Precondition: the control must hold at least one data record, because the login
				// fields are read from its first one.
				DataRecord datarecord1 = (DataRecord) ctrl.getDataList().get(0);
				TradeSession.loginInfo.sequence = datarecord1.getInt(8331);
				TradeSession.loginInfo.timeout = datarecord1.getInt(8363);
				TradeSession.loginInfo.maxRetries = datarecord1.getInt(8389);
				TradeSession.loginInfo.serverHost = datarecord1.getString(8103);
				TradeSession.loginInfo.clientVersion = datarecord1.getString(8845);
				TradeSession.loginInfo.sessionKey = datarecord1.getString(8174);
				TradeSession.loginInfo.statusCode = datarecord1.parseByte(8370);
				TradeSession.loginInfo.responses = vector;
				// the account session replaces the network login's
				session.pendingRequest = response;
				CTrade.tradeActive = true;
				// web pages may now open their entrust dialogs
				com.galvizo.trade.session.EntrustDialogManager.loggedIn = true;
				CTrade.userPrefs.edit().putString("Account", datarecord1.getString(8174)).commit();
				// With a non-empty record list, the first record supplies the account, user name
				// and device id, which are also saved to preferences. Its 8331 value overwrites
				// the sequence read above.
				if (vector != null && vector.size() > 0) {
				TradeSession.loginInfo.account = ((DataRecord) vector.get(0)).getString(8361);
				TradeSession.loginInfo.userName = ((DataRecord) vector.get(0)).getString(8863);
				TradeSession.loginInfo.deviceId = ((DataRecord) vector.get(0)).getString(8466);

				CTrade.userPrefs.edit().putString("IdentityCard", TradeSession.loginInfo.deviceId).commit();
				CTrade.userPrefs.edit().putString("UserCode", TradeSession.loginInfo.account).commit();
				TradeSession.loginInfo.sequence = NumberUtil.parseIntSafe(((DataRecord) vector.get(0)).getString(8331));
				}

				if(requestId == 3001 && vector != null) {
				    System.out.println((new StringBuilder()).append("dev>>>>dataStorages大小: ").append(vector.size()).toString());
				}
				EmActionManager.getInstance().dispatchEventWithArgs(requestId, datarecord, vector);
			}
		} else if(requestId == 3061) {
					// Relies on an earlier successful 3001 answer having stored loginInfo with a
					// non-null record list; the dispatcher searches these records for 8102 values.
					TradeSession.loginInfo.responses.addAll(vector);
					EmActionManager.getInstance().dispatchEventWithArgs(requestId, datarecord, vector);
		} else {
					EmActionManager.getInstance().dispatchEventWithArgs(requestId, datarecord, vector);
		}
	    } else {
		// With no cached decoder, only the bare event is dispatched, with no records.
		EmActionManager.getInstance().dispatchEvent(requestId);
	    }
	    
	    com.galvizo.trade.debug.DebugDialogs.getInstance();
        com.galvizo.trade.debug.DebugDialogs.showResponseDump(requestId, responsedecoder);
	} else {
	    datarecord = new DataRecord();
	    datarecord.putValue(4444, response.remark);
	    vector = new Vector();
	    vector.add(datarecord);
	    EmActionManager.getInstance().dispatchPostEventWithArgs(requestId, datarecord, vector);
	    // A failed 3001 answer also resets the session.
	    if(requestId == 3001 && TradeSession.getInstance().reset() != null) {
			String remark = response.remark;
		}
	}
}
	
}
