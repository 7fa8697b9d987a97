/*
 * Routes task messages to reflective callbacks on the thread whose Looper the handler was created
 * on: msg.what picks the start, finish, success or error slot, and msg.obj is passed to that
 * callback. A code outside 0 to 3, or a slot left null, drops the message.
 */
package cn.galvizo.network.request;

import android.os.Handler;
import android.os.Message;

public final class CallbackHandler extends Handler {
	private MethodCallback successCallback;
	private MethodCallback errorCallback;
	private MethodCallback startCallback;
	private MethodCallback finishCallback;

	public final void setSuccessCallback(MethodCallback callback) {
		this.successCallback = callback;
	}

	public final void setErrorCallback(MethodCallback callback) {
		this.errorCallback = callback;
	}

	public final void setStartCallback(MethodCallback callback) {
		this.startCallback = callback;
	}

	@Override
	public final void handleMessage(Message msg) {
		MethodCallback callback = null;
		switch (msg.what) {
		case 0: // start
			callback = this.startCallback;
			break;
		case 1: // finish
			callback = this.finishCallback;
			break;
		case 2: // success
			callback = this.successCallback;
			break;
		case 3: // error
			callback = this.errorCallback;
			break;
		}
		if (callback != null) {
			callback.invoke(msg.obj);
		}
	}
}
