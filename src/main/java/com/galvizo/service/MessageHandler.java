/*
 * Runs on the thread that built it; each message 0 from the poller makes the service request the
 * count, and other codes only reach the base handler.
 */
package com.galvizo.service;

import android.os.Handler;
import android.os.Message;

/**
 * <p>Title: 消息处理器</p>
 * <p>Description: 消息处理器，case 0对应getor的handler.obtainMessage(0).sendToTarget方法，实现主线程与服务通信。</p>
 */
final class MessageHandler extends Handler{
	final MessageGetor service;
	
	MessageHandler(final MessageGetor messageGetor){
		super();
		service = messageGetor;
	}
	
	@Override
	public final void handleMessage(Message m) {
		switch(m.what){
		case 0:
			service.requestMessages();
		break;
		}
		super.handleMessage(m);
	}
}
