/*
 * Receives the polling service's broadcast and keeps its state and count extras for later reads; a
 * missing state reads as 1, the same code the service sends on failure.
 */
package com.galvizo.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvizo.service.MessageGetor;

/**
 * <p>Title: 消息推送接收</p>
 * <p>Description: 接收并处理消息推送中收到的广播</p>
 */
public class MessageReceive extends BroadcastReceiver {
	private String msgCount;
	private int state;
 
	
	public final int getState() {
		return state;
	}

	public final String getMsgCount() {
		return msgCount;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			state = intent.getIntExtra(MessageGetor.msgStateKey, 1);
			msgCount = intent.getStringExtra(MessageGetor.msgCountKey);
		}
	}
}
