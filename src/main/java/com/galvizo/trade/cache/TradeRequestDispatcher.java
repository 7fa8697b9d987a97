/*
 * Builds trade request packets from a request id and input records, and routes their answers back
 * to UI controls. The id maps to one of three method names, which decides how the packet is built
 * and which task handles the answer. sendRequest queues the packet with its control in
 * RequestQueue, while sendStaticRequest registers a listener and sends through the session
 * directly. dispatchResponse takes the answered packet off the queue, starts the next one, and
 * posts a refresh task plus a method-specific response task on the control's handler. The static
 * time stamps let the login task measure round-trip time.
 */
package com.galvizo.trade.cache;

import android.util.Log;

import com.galvizo.trade.actions.EmActionManager;
import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.ctrls.packet.HandshakeHandler;
import com.galvizo.trade.ctrls.packet.RequestEncoder;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;
import com.galvizo.trade.ctrls.ui.EmClassTable;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.session2.KeyExchangeHandler;
import com.galvizo.trade.session2.LoginAckHandler;

import java.util.Vector;

public final class TradeRequestDispatcher
{
/**
 * Both fields are filled lazily by getInstance; sendStaticRequest reads session, so getInstance
 * must have run before it.
 */
private static TradeRequestDispatcher instance = null;
private static TradeSession session = null;
/**
 * Set whenever a network login packet is built; LoginResponseTask subtracts it from responseTime
 * in speed tests.
 */
public static long loginStartTime = 0L;
public static long responseTime = 0L;
/**
 * Reset to 0 whenever sendRequest builds a network login.
 */
public long sequence = 0L;

private TradeRequestDispatcher()
{
}

public static TradeRequestDispatcher getInstance()
{
	if (instance == null)
		instance = new TradeRequestDispatcher();
	if (session == null)
		session = TradeSession.getInstance();
	return instance;
}

/**
 * Maps 1503 to network_login, 1605 to query_key and any other id to entrust. The name is stored on
 * the packet and compared in dispatchResponse.
 */
public static String actionName(int i)
{
	String s;
	switch (i) {
	case 1503:
		s = "network_login";
		break;
	case 1605:
		s = "query_key";
		break;
	default:
		s = "entrust";
		break;
	}
	return s;
}

/**
 * Builds and sends a request without the queue. The parameter j becomes the 8363 value of the
 * common record, and the listener is registered under the method name before sending.
 */
public static void sendStaticRequest(int i, RequestListener requestlistener, Vector vector, int j)
{
	
    String s = actionName(i);
	
	BaseRequest trequest;
	
    if (s == null) {
		trequest = null;
    }else {
		RequestEncoder requestencoder;
		DataRecord datarecord = new DataRecord();
		// With a stored login, every request carries the sequence, trimmed account, session key,
		// host and retry limit; account must be non-null because trim is called on it.
		if (TradeSession.loginInfo != null) {
			datarecord.putValue(8331, Integer.valueOf(TradeSession.loginInfo.sequence));
			datarecord.putValue(8361, TradeSession.loginInfo.account.trim());
			datarecord.putValue(8174, TradeSession.loginInfo.sessionKey);
			datarecord.putValue(8103, TradeSession.loginInfo.serverHost);
			datarecord.putValue(8389, Integer.valueOf(TradeSession.loginInfo.maxRetries));
			datarecord.putValue(8363, Integer.valueOf(j));
			if (vector != null && vector.size() > 0) {
				int k = 0;
				do {
					if (k >= vector.size())
						break;
				
					DataRecord datarecord1 = (DataRecord) vector.get(k);
					String stockCode = datarecord1.getString(8105);
					// Only six-character codes get an 8467 value. For a special-type code where
					// getInt yields 600000, the stored value is 1600000; unknown and ordinary
					// codes keep the plain number.
					if (stockCode != null && stockCode.length() == 6) {
						com.galvizo.trade.h.market.CodeEntry codeentry = com.galvizo.trade.h.market.EntryTable.findEntry(stockCode);
						int l;
						// special-type codes are shifted by 1000000
						if (codeentry == null) {
							l = datarecord1.getInt(8105);
						} else if (codeentry.isSpecialType()) {
							l = 0xf4240 + datarecord1.getInt(8105);
						} else {
							l = datarecord1.getInt(8105);
						}
						datarecord1.putValue(8467, Integer.valueOf(l));
					}
					// fill the missing 8102 value from the stored login records
					if (datarecord1.containsKey(8101) && !datarecord1.containsKey(8102)) {
						Vector vector1 = TradeSession.loginInfo.responses;
						String s2 = datarecord1.getString(8101);
						if (vector1 != null) {
							int i1 = 0;
							// The scan does not stop at the first match, so when several stored
							// records share the 8101 value, the last non-null 8102 wins.
							do {
								if (i1 >= vector1.size())
									break;
							
								String s3 = ((DataRecord) vector1.get(i1)).getString(8101);
								if (s2 != null && s2.equals(s3)) {
									String s4 = ((DataRecord) vector1.get(i1)).getString(8102);
									if (s4 != null)
										datarecord1.putValue(8102, s4);
								}
								i1++;
							} while (true);
						}
					}
					k++;
				} while (true);
			}
		} else {
			DataRecord datarecord2;
			// Without a login, only a single input record is used, and its 8363, 8389, 8361 and
			// 8103 entries are copied; any other count leaves the common record empty.
			if (vector != null && vector.size() == 1) {
				datarecord2 = (DataRecord) vector.get(0);
				datarecord.putEntry(datarecord2.getEntry(8363));
				datarecord.putEntry(datarecord2.getEntry(8389));
				datarecord.putEntry(datarecord2.getEntry(8361));
				datarecord.putEntry(datarecord2.getEntry(8103));
			}
		}
		requestencoder = null;
		if (s.equals("network_login")) {
			loginStartTime = System.currentTimeMillis();
			// The special flag changes only when the first input record has 8177, and is true when
			// that byte equals 49; otherwise the earlier value stays.
			if (vector != null && vector.size() > 0 && ((DataRecord) vector.get(0)).containsKey(8177))
				TradeSession.special = ((DataRecord) vector.get(0)).parseByte(8177) == 49;
			TradeSession.getInstance().initialized = 0;
			trequest = TradeSession.buildLoginPacket("0123456789", "guest", "");
		}else if (s.equals("query_key")) {
			// A key query drops the pending request, so sendRequest builds no business packet
			// until a login sets it again.
			session.pendingRequest = null;
			trequest = TradeSession.buildKeyExchange();
		}else if(i == 523 || i == 4010) {
			ResponseDecoder responsedecoder1 = CTrade.packetRegistry.getDecoder(i, false);
			requestencoder = CTrade.packetRegistry.getEncoder(i, false, datarecord, vector);
			trequest = TradeSession.createRequest(i, requestencoder, responsedecoder1);
		} else {
			ResponseDecoder responsedecoder;
			responsedecoder = CTrade.packetRegistry.getDecoder(i);
			requestencoder = CTrade.packetRegistry.getEncoder(i, datarecord, vector);
			trequest = TradeSession.createRequestFlagged(i, requestencoder, responsedecoder);
		}
		if (trequest != null) {
			// Login and key packets have no encoder, so the debug dump shows the common record
			// instead.
			if (requestencoder == null) {
				com.galvizo.trade.debug.DebugDialogs.getInstance();
				com.galvizo.trade.debug.DebugDialogs.showRecordDump(i, datarecord);
			} else {
				com.galvizo.trade.debug.DebugDialogs.getInstance();
				com.galvizo.trade.debug.DebugDialogs.showRequestDump(i, requestencoder);
			}
			// The request id is stored as the packet's sequence so that dispatchResponse can pass
			// it on to the response task.
			trequest.setRequestSeq(i);
		}
			
	}
    if (trequest != null) {
		String action = actionName(i);
		session.registerListener(action, requestlistener);
		trequest.setMethodName(action);
		session.sendRequest(trequest);
    }
}

/**
 * Removes the answered packet from the queue and dispatches the next queued one before the answer
 * is handled. The refresh task is posted ahead of the response task, so the loading indicator is
 * hidden first. A method name other than the three known ones gets only the refresh task, and the
 * method always returns true.
 */
public static boolean dispatchResponse(BaseRequest trequest, EmClassCtrl emclassctrl)
{
    RequestQueue.getInstance().remove(trequest);
    RequestQueue.getInstance().dispatchNext();
    String s = trequest.getMethodName();
    emclassctrl.clearExtraData();
    emclassctrl.getHandler().post(new ControlRefreshTask(emclassctrl));
    int i = trequest.getRequestSeq();
    if (s.equals("network_login")) {
	    LoginAckHandler loginackhandler = (LoginAckHandler) trequest;
	    emclassctrl.getHandler().post(new LoginResponseTask(loginackhandler, emclassctrl, i, trequest));
    } else if (s.equals("query_key")) {
	    KeyExchangeHandler keyexchangehandler = (KeyExchangeHandler) trequest;
	    emclassctrl.getHandler().post(new QueryKeyResponseTask(keyexchangehandler, i));
    }
    if (s.equals("entrust")) 
    {
	   HandshakeHandler handshakehandler = (HandshakeHandler) trequest;
	   emclassctrl.getHandler().post(new EntrustResponseTask(handshakehandler, i, emclassctrl));
    }
    return true;
}

/**
 * Asks the current control, if there is one, to fire its relogin action.
 */
public static void reLogin()
{
    if (CTrade.currentCtrl != null)
	    CTrade.currentCtrl.fireAction(CTrade.currentCtrl, "relogin");
}

/**
 * Queued variant used by controls. Market prices are filled into the input records first, and the
 * common record is built as in sendStaticRequest. A null control yields no request.
 */
public final void sendRequest(int i, EmClassCtrl emclassctrl, Vector vector)
{
    EmMethod.fillMarketPrice(emclassctrl, vector);
    RequestEncoder requestencoder;
    BaseRequest trequest;
    
    String s = actionName(i);
    if (s != null && emclassctrl != null) {
	DataRecord datarecord = new DataRecord();
	if (TradeSession.loginInfo != null) {
		datarecord.putValue(8331, Integer.valueOf(TradeSession.loginInfo.sequence));
	    datarecord.putValue(8361, TradeSession.loginInfo.account.trim());
	    datarecord.putValue(8174, TradeSession.loginInfo.sessionKey);
	    datarecord.putValue(8103, TradeSession.loginInfo.serverHost);
	    datarecord.putValue(8389, Integer.valueOf(TradeSession.loginInfo.maxRetries));
	    // Here 8363 is the table's record count, set only for an initialized table control; other
	    // controls send no 8363.
	    if ((emclassctrl instanceof EmClassTable)) {
		    EmClassTable emclasstable = (EmClassTable) emclassctrl;
		    if (emclasstable.isInitialized())
			    datarecord.putValue(8363, Integer.valueOf(emclasstable.getRecordCount()));
	    }
	    if (vector != null && vector.size() > 0) {
		int j = 0;
		do {
		    if (j >= vector.size())
			    break;
		    DataRecord datarecord1 = (DataRecord) vector.get(j);
		    String stockCode = datarecord1.getString(8105);
		    if (stockCode != null && stockCode.length() == 6) {
			com.galvizo.trade.h.market.CodeEntry codeentry = com.galvizo.trade.h.market.EntryTable.findEntry(stockCode);
			int k;
			// special-type codes are shifted by 1000000
			if (codeentry == null) {
				k = datarecord1.getInt(8105);
			} else if (codeentry.isSpecialType())
				k = 0xf4240 + datarecord1.getInt(8105);
			else
				k = datarecord1.getInt(8105);
			datarecord1.putValue(8467, Integer.valueOf(k));
		    }
		    // fill the missing 8102 value from the stored login records
		    if (datarecord1.containsKey(8101) && !datarecord1.containsKey(8102)) {
			Vector vector1 = TradeSession.loginInfo.responses;
			String s2 = datarecord1.getString(8101);
			if (vector1 != null) {
				int l = 0;
			    do {
					if (l >= vector1.size())
				    break;
					String s3 = ((DataRecord) vector1.get(l)).getString(8101);
					if (s2 != null && s2.equals(s3)) {
					    String s4 = ((DataRecord) vector1.get(l)).getString(8102);
					    if (s4 != null)
						    datarecord1.putValue(8102, s4);
					}
					l++;
			    } while (true);
			}
		    }
		    j++;
		} while (true);
	    }
	} else {
		DataRecord datarecord2;
	    if (vector != null && vector.size() == 1) {
		datarecord2 = (DataRecord) vector.get(0);
		datarecord.putEntry(datarecord2.getEntry(8363));
		datarecord.putEntry(datarecord2.getEntry(8389));
		datarecord.putEntry(datarecord2.getEntry(8361));
		datarecord.putEntry(datarecord2.getEntry(8103));
	    }
	}
	requestencoder = null;
	if (s.equals("network_login")) {
	    sequence = 0;
	    loginStartTime = System.currentTimeMillis();
	    if (vector != null && vector.size() > 0 && ((DataRecord) vector.get(0)).containsKey(8177))
		TradeSession.special = ((DataRecord) vector.get(0)).parseByte(8177) == 49;
	    TradeSession.getInstance().initialized = 0;
	    trequest = TradeSession.buildLoginPacket("0123456789", "guest", "");
	} else
	if (s.equals("query_key")) {
	    trequest = TradeSession.buildKeyExchange();
	} else {
	    // Until LoginResponseTask or a 3001 answer stores pendingRequest, entrust ids produce no
	    // packet and nothing is queued.
	    if (TradeSession.getInstance().pendingRequest == null)
		trequest = null;
	    else
	    if (i == 523 || i == 4010) {
		ResponseDecoder responsedecoder1 = CTrade.packetRegistry.getDecoder(i, false);
		requestencoder = CTrade.packetRegistry.getEncoder(i, false, datarecord, vector);
		trequest = TradeSession.createRequest(i, requestencoder, responsedecoder1);
	    } else {
		ResponseDecoder responsedecoder;
		responsedecoder = CTrade.packetRegistry.getDecoder(i);
		requestencoder = CTrade.packetRegistry.getEncoder(i, datarecord, vector);
		trequest = TradeSession.createRequestFlagged(i, requestencoder, responsedecoder);
	    }
	}
	if (trequest != null) {
	    if (requestencoder == null) {
		com.galvizo.trade.debug.DebugDialogs.getInstance();
		com.galvizo.trade.debug.DebugDialogs.showRecordDump(i, datarecord);
	    } else {
		com.galvizo.trade.debug.DebugDialogs.getInstance();
		com.galvizo.trade.debug.DebugDialogs.showRequestDump(i, requestencoder);
	    }
	    trequest.setRequestSeq(i);
	}
    } else {
		trequest = null;
    }
	
    // Logs the id and the packet, which is null when nothing was built.
    Log.d("PackageManager", "id:" + i + "  pkg" + trequest);

    if (trequest != null) {
	// The queue is cleared before the new packet is put with its control. dispatchNext runs only
	// when the queue then reports at most one entry; otherwise the packet waits and a same-id line
	// is logged.
	RequestQueue.getInstance().clear();
	int queuedCount = RequestQueue.getInstance().size();
	Log.d("PackageManager", "::数量: " + queuedCount + "   " + RequestQueue.getInstance().pending.containsKey(trequest));
	RequestQueue.getInstance().put(trequest, emclassctrl);
	if (RequestQueue.getInstance().size() > 1)
		Log.d("PackageManager", "dev>>>>11有相同的业务包id: " + i + "::pkg: " + trequest + "::数量: " + RequestQueue.getInstance().size());
	else
		RequestQueue.getInstance().dispatchNext();
    }
}

}
