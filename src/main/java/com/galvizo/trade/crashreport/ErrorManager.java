/*
 * Routes error events to the UI. postError copies an ErrorEvent into an Android Message and sends
 * it to the ErrorMessageHandler made by initHandler, which shows dialogs and drives reconnects on
 * its own thread. The static helpers build dialogs and toasts on CTrade.instance's context, not on
 * the context stored here.
 */
package com.galvizo.trade.crashreport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.galvizo.trade.actions.EmMethod;
import com.galvizo.trade.main.CTrade;

public final class ErrorManager {
	private Context context = null;
	/**
	 * Shared with ErrorMessageHandler, which shows it for code 106. A posted event with a
	 * non-empty message replaces it, and an event without one keeps the previous text.
	 */
	String message = "动态口令失效！请重新登录！";
	public Handler handler = null;
	private static ErrorManager instance = null;

	private ErrorManager(Context ctx) {
		this.context = ctx;
	}
	public static AlertDialog showConfirmDialog(String title, String message, String okText, DialogInterface.OnClickListener okListener, String cancelText, DialogInterface.OnClickListener cancelListener){
		AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
		builder.setTitle(title)
		.setMessage(message)
		.setPositiveButton(okText, okListener)
		.setNegativeButton(cancelText, cancelListener);
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
		
	}

	/**
	 * The first caller's context is kept and later contexts are ignored.
	 */
	public static ErrorManager getInstance(Context ctx) {
		if (instance == null){
			instance = new ErrorManager(ctx);
		}
		return instance;
	}

	public final AlertDialog showMessageDialog(String title, String msg,
			String positiveBtnText) {
		AlertDialog.Builder builder = new AlertDialog.Builder(CTrade.instance.getContext());
		builder
				.setTitle(title)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton(positiveBtnText,
						new DismissOnClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		return alertDialog;
	}

	/**
	 * Handler's no-argument constructor binds to the calling thread's Looper, so this must run on
	 * a thread that has one, such as the main thread; repeated calls keep the first handler.
	 */
	public final void initHandler() {
		if (handler == null)
			this.handler = new ErrorMessageHandler(this);
	}

	public final void postError(ErrorEvent event) {
		Log.d("EmErorManager", "----------------"
				+ event.getKind() + "------->" + event.getMessage());

		if (event != null) {
			// Before initHandler has run, events are only logged and are otherwise dropped.
			if (this.handler != null) {
				EmMethod.lastResult = false;
				if (event.getMessage() != null
						&& event.getMessage().length() > 0) {
					this.message = event.getMessage();
				}
				Message message = new Message();
				message.what = event.getKind();
				message.arg1 = event.getValue();
				message.arg2 = event.getExtra();
				this.handler.sendMessage(message);
			}
		}
	}

	public static void showToast(String text) {
		if (CTrade.instance != null
				&& CTrade.instance.getContext() != null
				&& text != null && text.length() > 0) {
			Toast.makeText(CTrade.instance.getContext(), text,
					Toast.LENGTH_LONG).show();
		}
	}
}
