/*
 * Polls the server for a message count and broadcasts each answer inside the app. onCreate builds
 * a handler on the creating thread, a poller thread and a connectivity receiver. The first onStart
 * with an intent starts the thread, which posts message 0 to the handler every freshTime
 * milliseconds. The handler calls requestMessages, whose callbacks broadcast the count with state
 * 0, or a string resource with state 1 on failure. onDestroy sets the stopped flag that ends the
 * poll loop.
 */
package com.galvizo.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;

import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;

import com.galvizo.trade.session.EntrustDialogManager;
import com.galvizo.ui.UrlConstants;

/**
 * <p>Title: 消息推送</p>
 * <p>Description: 消息推送服务，实时取服务器数据（默认10秒），并发送广播。</p>
 */
public class MessageGetor extends Service{
	/**
	 * Written by onDestroy and read by the poller thread, so volatile makes the change visible to
	 * the loop.
	 */
	protected volatile boolean stopped = false;
	private Thread pollThread = null;
	Handler handler;
	/**参数*/
	public static String freshTimeKey = "freshTime";
	public static String userIdKey = "userID";
	public static String msgStateKey = "msgState";
	public static String msgCountKey = "msgCount";
	private String userId;
	long freshTime;
	
	public MessageGetor(){
		stopped = false;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		handler = new MessageHandler(this);//通过MessageHandler通知主线程请求推送消息
		pollThread = new Thread(new MessagePoller(this));//new一个线程，由它请求消息
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(connectivityReceiver != null){
			unregisterReceiver(connectivityReceiver);
		}
		// Only sets the flag; the thread is not interrupted and exits after its current sleep,
		// when it next checks the flag.
		if(pollThread != null)stopped = true;//停止线程
	}
	
	@Override
	public void onStart(Intent intent, int startId){
		super.onStart(intent, startId);
		if(intent != null){
			// Milliseconds; a missing extra gives 10000, so the poller asks every 10 seconds.
			freshTime = intent.getLongExtra(freshTimeKey, 10000);//默认10s刷新一次
			userId = intent.getStringExtra(userIdKey);
		}
		// A Thread can be started only once, so a later onStart on a live service only updates
		// the interval and user id.
		if (intent != null && pollThread != null && pollThread.getState() == Thread.State.NEW) {
			pollThread.start();//启动线程
		}
	}
	
	private final int retryCount = 0;
	
	/**
	 * 
	 * <p>Title:requestMessages </p>
	 * <p>Description:请求数据 </p>
	 */
	protected final void requestMessages(){
		new EntrustDialogManager();
		String url = UrlConstants.strategyListUrl;
		// Builds strategyListUrl, then the user id, then &yyb= with the account type and &khh=
		// with the user code, each appended as is.
		url = new StringBuilder(String.valueOf(url)).append(userId).toString();
		url = new StringBuilder(String.valueOf(url)).append("&yyb=")
				.append(EntrustDialogManager.getAccountType()).toString();
		url = new StringBuilder(String.valueOf(url)).append("&khh=")
				.append(EntrustDialogManager.getUserCode(this)).toString();
		CacheKeyedRequest req = new CacheKeyedRequest();
		req.setUrl(url);
		// Callbacks are named by string and must match the method names below.
		req.setSuccessCallback(this, "onStringRequestSuccess");
		req.setErrorCallback(this, "onStringRequestError");
		RequestQueue.getInstance().enqueue(req);
	}
	
	/**
	 * 
	 * <p>Title:onStringRequestError </p>
	 * <p>Description:请求失败时发送失败广播 </p>
	 * @param req
	 */
	private void onStringRequestError(CacheKeyedRequest req){
		sendMessageBroadcast(getResources().getString(R.string.sywg_msg_getCountFail), 1);
	}
	
	/**
	 * 
	 * <p>Title:onStringRequestSuccess </p>
	 * <p>Description:解析接收的数据 </p>
	 * @param req
	 */
	private void onStringRequestSuccess(CacheKeyedRequest req){
		String msgCount = (String) req.getResult();
		sendMessageBroadcast(msgCount, 0);
	}
	
	/**
	 * 
	 * <p>Title:sendMessageBroadcast </p>
	 * <p>Description:发送广播 </p>
	 * @param msgCount		消息推送条数
	 * @param msgState  	状态
	 */
	private void sendMessageBroadcast(String msgCount, int msgState){
		/**发送广播给设备*/
		Intent intent = new Intent("com.galvizo.receive.MessageReceive");
		// Limits delivery to receivers in this app's package.
		intent.setPackage(getPackageName());
		intent.putExtra(msgStateKey, msgState);
		intent.putExtra(msgCountKey, msgCount);
		sendBroadcast(intent);//发送广播，由消息发送Activity接收
	}
	
	/**网络状态监听器*/
	private BroadcastReceiver connectivityReceiver = new NetworkChangeReceiver(this);
}
