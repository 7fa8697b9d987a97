/*
 * Holds the trading connection's session state and routes requests to listeners. Static fields
 * carry login progress, the active and retry requests and loaded tables, and static factories
 * build login, key-exchange and other request objects. The instance keeps counters, a session key
 * and a Hashtable of listener pools keyed by method name or business id. sendRequest marks a
 * request active and hands it to ConnectManager, and dispatchByMethodName or dispatchByBizId look
 * up a pool for a request and call its listeners once each until one consumes it.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.ctrls.packet.HandshakeHandler;
import com.galvizo.trade.ctrls.packet.RequestEncoder;
import com.galvizo.trade.ctrls.packet.ResponseDecoder;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.handlers.impl.MarketDataHandler;
import com.galvizo.trade.handlers.impl.QuoteDataHandler;
import com.galvizo.trade.marker.Marker;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.h.market.EntryTable;
import com.galvizo.trade.session2.KeyExchangeHandler;
import com.galvizo.trade.session2.LoginAckHandler;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * 通信处理类
 *
 */
public final class TradeSession {
	
	protected static TradeSession instance = null;
	
	public static String userId=null;
	public static String token=null;
	public static int  loginStep=0;
	/**
	 * 账号登录(3001)后的登录信息
	 */
	public static com.galvizo.trade.h.market.TradeSession loginInfo=null;
	/**
	 * 服务端下发的RSA公钥: 指数与模数(十六进制)
	 */
	public static String goodsId=null;
	public static String messageShown=null;
	public static boolean special=false;
	public static boolean extendedRequestId=false;
	/**
	 * 正在进行的请求, 出错取消后留作重连的目标
	 */
	public static BaseRequest activeTask=null;
	/**
	 * Set only by cancel, from the request that was active at that moment.
	 */
	public static BaseRequest retryTarget=null;
	public static EntryTable entryTable=null;
	public static boolean loggedIn=false;
	/** 市场代码表与行情数据的处理者(StockMarketLoader装入代码表时设置) */
	public static MarketDataHandler marketHandler=null;
	public static QuoteDataHandler quoteHandler=null;
	
	public static BaseRequest buildLoginPacket(String msid,String user,String pwd)
	{
		LoginAckHandler request = new LoginAckHandler();
		
		// A fixed-layout body of 640 bytes. The offsets leave 80 bytes for the msid at 10, then 20
		// bytes each for the user at 90 and the password at 110.
		byte[] pshBuffer = new byte[640];
		for (int i = 0; i < pshBuffer.length; i++) {
        	pshBuffer[i] = (byte)0;
        }
		ByteUtil.writeInt(pshBuffer, 0, 0x01000000);
		ByteUtil.writeInt(pshBuffer, 4, 0x01000002);
		ByteUtil.writeShort(pshBuffer, 8, (short)0x01);
		// A null or empty msid is written as "guest".
		ByteUtil.writeString(pshBuffer, 10, msid==null||msid.length()==0?"guest":msid);
		ByteUtil.writeString(pshBuffer, 90, user);
		ByteUtil.writeString(pshBuffer, 110, pwd);
		//片段部分开始
		ByteUtil.writeShort(pshBuffer, 130, (short)3);
		// Three name/value pairs follow, each name in a 32-byte slot and each value in an 80-byte
		// slot: 132/164, 244/276 and 356/388.
		ByteUtil.writeString(pshBuffer, 132, "STBID");
		String digitString=CTrade.digits;
		// When CTrade.digits is null, its value slot is left as zeros.
		if(digitString!=null)
		ByteUtil.writeString(pshBuffer, 164, digitString);
		ByteUtil.writeString(pshBuffer, 244, "USERID");
		ByteUtil.writeString(pshBuffer, 276, "0123456789");
		ByteUtil.writeString(pshBuffer, 356, "USERTOKEN");
		ByteUtil.writeString(pshBuffer, 388, "");
		ByteUtil.writeInt(pshBuffer, 468, 0x00000000);
		request.buildRequest((short)1503, pshBuffer, 542, (short)(1000), 0, 0);
		return request;
        
	}    
    
	public static void loadEntryTable(InputStream  is)
	{
		// Only the first call builds the table; later calls ignore their stream, and this method
		// does not close it.
		if (entryTable==null){
			entryTable=new EntryTable(is);
		}
		
		
	}

	public static TradeSession getInstance() {
		// No instance is stored here: the constructor assigns instance = this, so the object made
		// on the first call is the one later calls return.
		if (instance == null) {
			return new TradeSession();
		} else {
			return instance;
		}
	}

	/**
	 * 序列号
	 */
	public short sequence = 0;

	public long lastTime = 0;

	public int requestCount = 0;

	public int initialized = 0;

	public byte[] buffer = null;

	/**
	 * 流水号(应答带回)
	 */
	public int serialNo = 0;

	public short branchId = 0;

	/**
	 * 24字节会话密钥, 有时报文体用它加密(1110)
	 */
	public byte[] keyBytes = null;

	public BaseRequest pendingRequest = null;

	public BaseRequest lastResponse = null;

	public int requestFlag = 0;

	protected Marker marker = null;

    protected ConnectManager connectManager = null;

	public Hashtable listeners = new Hashtable();

	protected TradeSession() {
		instance = this;
	}

    public final Marker getMarker() {
    	return marker;
    }	
	
	public static BaseRequest createRequest(final int requestSeq, final RequestEncoder encoder, final ResponseDecoder decoder) {
		HandshakeHandler request =  new HandshakeHandler();
		request.setRequestSeq(requestSeq);
		request.send(encoder, decoder, false);
		return request;
	}
	
	/**
	 * The same as createRequest, except that send receives true instead of false.
	 */
	public static BaseRequest createRequestFlagged(final int requestSeq, final RequestEncoder encoder, final ResponseDecoder decoder) {
		HandshakeHandler request =  new HandshakeHandler();
		request.setRequestSeq(requestSeq);
		request.send(encoder, decoder, true);
		return request;
	}	

    public static BaseRequest buildKeyExchange() {
    	KeyExchangeHandler request =  new KeyExchangeHandler();
    	request.nextRequestId();
    	return request;
    }
	
    public final boolean sendRequest(BaseRequest request) {
		boolean success = false;
        // ConnectManager is fetched once and kept; activeTask is set before sending so that cancel
        // can move it to retryTarget. The result is false on every path.
        if (connectManager == null) {
           connectManager = ConnectManager.getInstance();
        }
        if (connectManager != null) {
        	activeTask = request;
        	connectManager.sendRequest(request);
        }
		return success;
	}	

	/**
	 * 清除待发请求和应答状态, 返回被清除的待发请求
	 */
	public final BaseRequest reset() {
		// Returns the pending request as it was before the fields were cleared, or null if there
		// was none.
		BaseRequest request = pendingRequest;
		pendingRequest = null;
		lastResponse = null;
		requestFlag = 0;
		return request;
	}

	/**
	 * 取消正在进行的请求, 留作重连的目标
	 */
	public final void cancel() {
		// With no active task, retryTarget keeps its earlier value.
		if (activeTask != null) {
			retryTarget = activeTask;
			activeTask = null;
		}
	}

	public final boolean registerListener(final String methodName,
			final RequestListener listener) {
		boolean registered = false;
		Vector listenerPool;
		if (listeners == null) {
			return registered;
		}
		// One pool per method name. A new name gets a fresh pool, and a listener already in its
		// pool makes the pool shrink to that listener alone. Example: with pool [A, B],
		// registering B gives [B], and registering C then gives [B, C]. Hashtable rejects a null
		// methodName with a NullPointerException.
		if (listeners.size() == 0 || !listeners.containsKey(methodName)) {
			listenerPool = new Vector();
			listenerPool.addElement(listener);
			listeners.put(methodName, listenerPool);
		} else {
			listenerPool = (Vector) listeners.get(methodName);
			if (!listenerPool.contains(listener)) {
				listenerPool.addElement(listener);
			} else {
				listenerPool.clear();
				listenerPool.addElement(listener);
			}
		}
		registered = true;
		return registered;
	}

	public final void clearListeners() {
		if (listeners != null) {
			listeners.clear();
		}
	}

	public final boolean dispatchByMethodName(final BaseRequest request) {
		boolean consumed = false;
		// Returns false when there are no pools or none is keyed by the request's method name.
		if (listeners == null || listeners.size() == 0) {
			return consumed;
		}
		String id = request.getMethodName();
		Vector listenerPool = (Vector) listeners.get(id);
		if (listenerPool != null) {
			int sz = listenerPool.size();
			Object[] snapshot = new Object[sz];
			listenerPool.copyInto(snapshot);
			RequestListener listener = null;
			// The loop walks a copy of the pool taken before any listener is removed, so every
			// listener is visited once. Each listener is removed before it is called, which
			// makes it one-shot.
			for (int i = 0; i < sz; i++) {
				try {
					listener = (RequestListener) snapshot[i];
				} catch (Exception e) {
				}
				// Stops at the first listener that consumes the request, and the listeners after
				// it stay in the pool. Example: with pool [A, B, C] where B consumes, [C] is left.
				if (listener != null) {
					listenerPool.removeElement(listener);
					consumed = listener.onRequest(request);
					if (consumed) {
						return true;
					}
				}
			}
		}
		return consumed;
	}

	public final boolean dispatchByBizId(final BaseRequest request) {
		boolean consumed = false;
		if (listeners == null || listeners.size() == 0) {
			return consumed;
		}
		// The same walk as dispatchByMethodName, but the pool key is the business id as a decimal
		// string, so it reads pools registered under that number as their name.
		String id = String.valueOf(request.getBizId());
		Vector listenerPool = (Vector) listeners.get(id);
		if (listenerPool != null) {
			int sz = listenerPool.size();
			Object[] snapshot = new Object[sz];
			listenerPool.copyInto(snapshot);
			RequestListener listener = null;
			for (int i = 0; i < sz; i++) {
				try {
					listener = (RequestListener) snapshot[i];
				} catch (Exception e) {
				}
				if (listener != null) {
					listenerPool.removeElement(listener);
					consumed = listener.onRequest(request);
					if (consumed) {
						return true;
					}
				}
			}

		}
		return consumed;
	}

}
