/*
 * Keeps pending network requests for one control at a time in a static map from BaseRequest to the
 * EmClassCtrl that asked for it, and sends them through the TradeSession fetched in getInstance.
 * put ignores a null control, empties the map when a request from a different control arrives, and
 * replaces any entry with the same request seq. dispatchNext registers the control as the listener
 * for the request's method name, sends the request and, once enableNotify has been called, posts a
 * LoadingMessageTask to that control. Exceptions in these paths clear the whole map and show a
 * toast.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.crashreport.ErrorManager;
import com.galvizo.trade.ctrls.ui.EmClassCtrl;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 网络请求队列
 *
 */
public final class RequestQueue {

	private static RequestQueue instance = null;
	private static TradeSession session = null;

	public static RequestQueue getInstance() {
		if (instance == null) {
			instance = new RequestQueue();

		}
		if (session == null) {
			session = TradeSession.getInstance();
		}
		return instance;
	}

	protected static HashMap pending = new HashMap();
	boolean notifyOnComplete = false;

	/**
	 * Removes every entry whose request has sequence sq, going through the iterator so the map is
	 * not changed under the walk.
	 */
	private static void removeBySeq(int sq) {
		try {
			if (pending != null && pending.size() > 0) {
				Iterator it = pending.entrySet().iterator();
				Map.Entry entry;
				while (it.hasNext()) {
					entry = (Map.Entry) it.next();
					BaseRequest r = (BaseRequest) (entry.getKey());

					if (r.getRequestSeq() == sq) {
						it.remove();
					}
				}
			}
		} catch (Exception e) {
			clear();
			ErrorManager.showToast("\u6570\u636e\u95ee\u9898\u8bf7\u68c0\u67e5\u521a\u64cd\u4f5c\u662f\u5426\u6210\u529f\uff01");
		}
	}

	public static void remove(BaseRequest r) {
		if (pending != null) {
			if (r != null) {
				if (pending.containsKey(r)) {
					pending.remove(r);
					removeBySeq(r.getRequestSeq());
				}
			} else {
				// A null request clears the whole map.
				pending.clear();
			}
		}
	}

	public static void put(BaseRequest r, EmClassCtrl c) {
		if (c != null) {
			try {
				if (pending != null && pending.size() > 0) {
					Iterator it = pending.entrySet().iterator();
					Map.Entry entry;
					while (it.hasNext()) {
						entry = (Map.Entry) it.next();
						EmClassCtrl ctrl = (EmClassCtrl) (entry.getValue());
						// One differing control is enough: the map is emptied and the new request
						// starts a fresh queue. Example: with entries for ctrl A, a put with ctrl
						// B leaves only B's request.
						if (c != ctrl) {
							clear();
							break;
						}
					}

				}
			} catch (Exception e) {
				clear();
				ErrorManager.showToast("\u6570\u636e\u95ee\u9898\u8bf7\u68c0\u67e5\u521a\u64cd\u4f5c\u662f\u5426\u6210\u529f\uff01");
			}
			removeBySeq(r.getRequestSeq());
			if (!pending.containsKey(r)) {
				pending.put(r, c);
			} else {
				pending.remove(r);
				pending.put(r, c);
			}
		}
	}

	public static void clear() {
		if (pending != null) {
			pending.clear();
		}
	}

	public static int size() {
		if (pending == null) {	
			return 0;
		} else {
			return pending.size();
		}
	}

	public final void enableNotify() {
		notifyOnComplete = true;
	}

	public final void dispatchNext() {

		if (pending != null && pending.size() > 0) {
			try {
				// Takes the first entry in HashMap iteration order, which need not be the order of
				// put, and the entry stays in the map after sending.
				Iterator it = pending.entrySet().iterator();
				if (it.hasNext()) {
					BaseRequest r = (BaseRequest) (((Map.Entry) it.next()).getKey());
					TradeRequestDispatcher.getInstance();
					String methodName = TradeRequestDispatcher
							.actionName(r.getRequestSeq());
					// The stored control is cast to RequestListener here; if it is not one, the
					// cast throws and the catch clears the queue.
					session.registerListener(methodName,
							(RequestListener) pending.get(r));
					r.setMethodName(methodName);
					session.sendRequest(r);

					EmClassCtrl c = (EmClassCtrl) (pending.get(r));
					if (r != null && c != null) {
						// 更新等待的提示
						String actionName = TradeRequestDispatcher.actionName(r
								.getRequestSeq());
						if (notifyOnComplete) {
							c.getHandler().post(new LoadingMessageTask(this, actionName, c));
						}
					}
				}
			} catch (Exception e) {
				clear();
				ErrorManager.showToast("\u6570\u636e\u95ee\u9898\u8bf7\u68c0\u67e5\u521a\u64cd\u4f5c\u662f\u5426\u6210\u529f\uff01");
			}
		}
	}

}
