/*
 * Routes trade requests to a server and turns the replies into error events or handler calls.
 * sendRequest wraps a request in an HttpTransport aimed at one stored connection, makes this
 * object its listener and queues it on the dispatcher, so replies come back through onResponse. A
 * request is only sent after replaceConnections has supplied a non-empty table; until then
 * sendRequest returns false.
 */
package com.galvizo.trade.cache;

import android.util.Log;

import com.galvizo.trade.crashreport.ErrorEvent;
import com.galvizo.trade.main.CTrade;
import com.galvizo.trade.h.codec.ByteUtil;

import java.util.Hashtable;

/**
 * 通信管理
 */
public final class ConnectManager implements ResponseListener{
	public static ConnectManager instance = null;

	protected RequestDispatcher dispatcher = null;

	protected Hashtable connections = null;

	protected TradeSession responseHandler = null;

	/**
	 * The constructor stores itself in instance, so later calls return that first object.
	 */
	public static ConnectManager getInstance() {
		if (instance == null) {
			return new ConnectManager();
		} else {
			return instance;
		}
	}

	protected ConnectManager() {
		instance = this;
		responseHandler = TradeSession.getInstance();
	}

	/**
	 * 替换服务器连接
	 * 
	 * @param newConnection
	 */
	public final void replaceConnections(Hashtable newConnection) {
		// Workers are stopped before the table is swapped; the dispatcher object itself is kept
		// and reused by later sends.
		if (dispatcher != null) {
			dispatcher.stopWorkers();
		}
		if (connections != null) {
			connections.clear();
			connections = null;
		}
		connections = newConnection;
	}

	/*
	 * 发送错误事件
	 */
	@Override
	public final boolean onError(int id, String e) {
		ErrorEvent event = new ErrorEvent(id);
		event.setMessage(e);
		CTrade.errorManager.postError(event);
		return false;
	}

	/**
	 * 请求发送给服务器
	 */
	public final boolean sendRequest(BaseRequest request) {
		boolean handled = false;
		if (dispatcher == null)
			dispatcher = new RequestDispatcher();
		if (connections != null && connections.size() != 0) {
			if (dispatcher != null) {
				HttpTransport transport = new HttpTransport(request);
				// Only the connection stored under Integer key 1 is used, whatever else the table
				// holds.
				ConnectionInfo connectInfo = (ConnectionInfo) connections
						.get(new Integer(1));
				transport.connect(connectInfo.host, connectInfo.port);
				transport.setListener(this);
				transport.setPacket(new TradePacket());
				dispatcher.submit(transport);
				if (request.getRequestSeq() == 3007) {
					
					Log.d("ConnectManager", "3007===============");
					RequestQueue.put(request, CTrade.currentCtrl);
					
				}
			}
			handled = true;
		} else {
			handled = false;
		}
		return handled;
	}

	/*
	 * 请求返回事件
	 */
	@Override
	public final boolean onResponse(BaseRequest request, Packet packet,
			byte data[], int i) {
		boolean pushed = false;
		if (responseHandler == null) {
			pushed = false;
		} else {
			TradePacket tp = (TradePacket) packet;
			short errorCode = tp.getErrorCode();
			// These four codes are reported as network timeouts with id 105; for a 3007 request
			// the message asks the user to check whether the order went through instead of
			// retrying.
			if (errorCode == 4096
					|| errorCode == 4097
					|| errorCode == 4608
					|| 	errorCode == 8193) {
				int seq = request != null ? request.getRequestSeq() : 0;
				if(seq == 3007){
					onError(105, "网络超时，请您确认交易委托是否成功！");
				}
				else
					onError(105, "网络超时，请重试！" + errorCode);
				pushed = true;
			} else if(errorCode == 0x3001){
				String tips = ByteUtil.decodeString(tp.getHeaderBlock());
				this.onError(106, tips +",请重新登录!");
				pushed = true;
			}else {
				// 将响应包传给具体请求处理
				request.handleResponse(packet, data, 100, i);
				// answered: nothing left to retry
				TradeSession.activeTask = null;
				TradeSession.retryTarget = null;
				CTrade.stateCode = 0;
				CTrade.modeCode = 0;
				if (request.getRequestSeq() != 3001) {
					// a retried login's late answer is still reported by EntrustResponseTask
					CTrade.ready = false;
				}
				// A bizId of -1 dispatches by method name and any other value by business id; the
				// dispatcher's answer becomes the return value.
				if (request.getBizId() == -1) {
					pushed = responseHandler.dispatchByMethodName(request);
				} else {
					pushed = responseHandler.dispatchByBizId(request);
				}
			}
		}
		return pushed;
	}
}
