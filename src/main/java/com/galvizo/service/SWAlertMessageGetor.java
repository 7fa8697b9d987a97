/*
 * Background alert service driven by intent actions: START and INIT schedule a repeating alarm
 * whose ticks return to onStart, and STOP ends the service. Each tick or connectivity change
 * requests alerts while the started flag is set. Responses yield price alerts, kept in a list of
 * at most 20 and shown as notification 1, or, if there are none, message-centre entries shown as
 * notification 0. The server's interval and the latest item times are stored in SharedPreferences
 * and fed into the next request and the alarm period. When the interval changes, the alarm is
 * cancelled and a delayed START reschedules it.
 */
package com.galvizo.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import cn.galvizo.StockUtil;
import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;
import cn.galvizo.level2.ServiceBase;
import cn.galvizo.level2.YMNotifyInfoList;

import com.galvizo.ui.UrlConstants;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Title: 消息预警</p>
 * <p>Description: 消息预警服务（预警提示/消息中心提示）</p>
 */
public class SWAlertMessageGetor extends ServiceBase{
	/**
	 * Server interval in seconds, raised to at least 60 when parsed.
	 */
	protected int delayTime;//延迟时间
	/**
	 * Period in seconds of the alarm last scheduled, compared with the stored interval on each
	 * tick.
	 */
	protected int lastDelay = 0;
	private NotificationManager alertNotificationManager;//通知消息管理者
	protected NotificationManager notificationManager;//通知消息管理者
	protected ConnectivityManager connectivityManager;//网络连接管理者
	/**
	 * Mirrors the persisted isStartedSWAlertMessageGetor flag, which outlives the process while
	 * this field does not.
	 */
	protected boolean started = false;//是否启动成功，成功为true
	private Vector alertList;//预警列表
	private final int maxAlerts = 19;//预警缓存的上限
	static String userId;//用户ＩＤ
	static long freshTime;//刷新时间，默认60秒
	
	/**SharedPreferences存储的键值*/
	public static String msgCountKey = "msgCount";
	public static String msgStateKey = "msgState";
	public static String freshTimeKey = "freshTime";
	public static String appName = "示例行情";
	public static String userIdKey = "userID";
	
	/**用于延迟重新启动服务*/
	protected Handler handler = new Handler();
	protected SharedPreferences prefs;/*同个进程的一些轻量级键值对数据*/
	public SWAlertMessageGetor(){
		alertList = new Vector();
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	/**
	 * 
	 * <p>Title:scheduleAlarm </p>
	 * <p>Description: 开启预警提示定时</p>
	 * @param ctx  上下文
	 * @param delay 延迟时间
	 */
	private void scheduleAlarm(Context ctx, int delay){
		// cancelAlarm builds the same action and package, so its PendingIntent matches this one;
		// each tick redelivers this action to onStart.
		PendingIntent pi = PendingIntent.getService(ctx, 0, new Intent("com.sywgphone.service.SWAlertMessageGetor").setPackage(ctx.getPackageName()), 0);
		AlarmManager mgr = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		// A trigger time of 0 has already passed, so the first tick fires at once, then every
		// delay seconds; delay 60 gives 60000 ms.
		mgr.setRepeating(AlarmManager.RTC, 0, delay * 1000, pi);//间隔固定，一直重复，直到定时器被取消
		prefs.edit().putInt("nLastDelayTime", delay).commit();//存储延迟时间
		lastDelay = delay;
	}	
	
	/**
	 * 
	 * <p>Title:cancelAlarm </p>
	 * <p>Description: 关闭预警提示定时，并延迟重新启动</p>
	 * @param context  上下文
	 */
	private void cancelAlarm(Context context) {
		PendingIntent pi = PendingIntent.getService(context, 0, new Intent("com.sywgphone.service.SWAlertMessageGetor").setPackage(context.getPackageName()), 0);
		AlarmManager mgr = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
		mgr.cancel(pi);//取消定时
		// Every cancel queues a delayed restart.
		scheduleFetch(context);
	}
	
	/**
	 * <p>Title: scheduleFetch</p>
	 * <p>Description: 延迟一段时间后执行startAlerts()</p>
	 * @param ctx
	 */
	private void scheduleFetch(final Context ctx) {
		// Waits the stored interval, e.g. nDelayTime 120 gives 120000 ms, before DelayedStarter
		// sends START with the new period.
		handler.postDelayed(new DelayedStarter(this, ctx), getDelayTime() * 1000);
	}
	
	/**
	 * The static fields are set first so a later DelayedStarter run reuses them.
	 */
	public static void startAlerts(Context ctx, String uId, long fTime){
		userId = uId;
		freshTime = fTime;
		Intent svc = new Intent(ctx, SWAlertMessageGetor.class);
		svc.putExtra(freshTimeKey, fTime);
		svc.putExtra(userIdKey, uId);
		svc.setAction("SYWG.AlertMessageGetor.START");//设置行为
		ctx.startService(svc);//启动服务
		Log.d("SWAlertMessageGetor", "ctx.startService , action is SYWG.AlertMessageGetor.START");
	}
	
	private void saveString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}
	
	/**
	 * 
	 * <p>Title:setStarted </p>
	 * <p>Description: 设置是否启动 </p>
	 * @param s
	 */
	private void setStarted(boolean s){
		prefs.edit().putBoolean("isStartedSWAlertMessageGetor", s).commit();
		started = s;
	}	
	
	/**
	 * 
	 * <p>Title:getDelayTime </p>
	 * <p>Description:返回延长时间，默认为60秒 </p>
	 * @return （默认60秒，每60s更新一次）
	 */
	private int getDelayTime() {
		// Interval saved by parseAlertList; 60 seconds until a response sets it.
		return prefs.getInt("nDelayTime", 60);
	}	
	
	/**
	 * 
	 * <p>Title:requestAlerts </p>
	 * <p>Description: 执行请求</p>
	 */
	private synchronized void requestAlerts(){
		// Without a connected active network nothing is queued; a later tick or network change
		// tries again.
		if (isNetworkConnected()){
			String url = buildRequestUrl();
			CacheKeyedRequest req = new CacheKeyedRequest();
			req.setUrl(url);//设置url
			req.setSuccessCallback(this, "onStringRequestSuccess");//成功回调
			req.setErrorCallback(this, "onStringRequestError");//失败回调
			RequestQueue.getInstance().enqueue(req);//添加到请求队列中
		}
	}
	
	/**
	 * 
	 * <p>Title:refreshIfStarted </p>
	 * <p>Description: 已启动时发起请求</p>
	 */
	final synchronized void refreshIfStarted(){
		if(started){
			requestAlerts();
		}
	}	
	
	/**
	 * 
	 * <p>Title:registerConnectivity </p>
	 * <p>Description: 注册广播接受网络状态改变 </p>
	 */
	private synchronized void registerConnectivity(){
		// Checks the in-memory flag, which is false in a fresh process; INIT calls this before
		// reloading started from prefs.
		if (!started){
			registerReceiver(connectivityReceiver, new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
	
	/**
	 * 
	 * <p>Title:stopAlerts </p>
	 * <p>Description: 停止服务，记录为未启动，注销广播 </p>
	 */
	private synchronized void stopAlerts(){
		// isStarted covers a fresh instance whose field is false while the persisted flag is true.
		if (started || isStarted()){
			stopSelf();
			setStarted(false);
		}
		try{
			unregisterReceiver(connectivityReceiver);//未注册时会抛出异常
		}catch (IllegalArgumentException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * <p>Title:isStarted </p>
	 * <p>Description: 判断是否已经启动消息预警 </p>
	 * @return
	 */
	private boolean isStarted() {
		return prefs.getBoolean("isStartedSWAlertMessageGetor", false);
	}	
	
	/**
	 * 
	 * <p>Title:buildRequestUrl </p>
	 * <p>Description:请求的url </p>
	 */
	private String buildRequestUrl(){
		String url = UrlConstants.alarmPhoneUrl;
		// Appends the user id, then &date= with the encoded messageTime and &dateN= with the
		// encoded dataNTime, both written by the parsers, so each request carries the last item
		// times seen.
		url = new StringBuilder(String.valueOf(url)).append(userId).toString();
		String dateNTime = "";
		Context ctx = this.getApplicationContext();
		if (ctx != null) {
		    SharedPreferences msgPrefs = ctx.getSharedPreferences("SWAlertMessageGetor", Context.MODE_PRIVATE);
		    dateNTime = msgPrefs.getString("messageTime", "");
		}
		url = url + "&date="+ URLEncoder.encode(dateNTime);
		String dateNTime2 = "";
		Context ctx2 = this.getApplicationContext();
		if (ctx2 != null) {
		    SharedPreferences msgPrefs = ctx2.getSharedPreferences("SWAlertMessageGetor", Context.MODE_PRIVATE);
		    dateNTime2 = msgPrefs.getString("dataNTime", "");
		}
		url = url + "&dateN="+ URLEncoder.encode(dateNTime2);
		return url;
	}
	
	/**
	 * 
	 * <p>Title:isNetworkConnected </p>
	 * <p>Description: 判断网络是否连接</p>
	 * @return
	 */
	private boolean isNetworkConnected() {
		boolean flag = false;
		NetworkInfo activeNetwork = null;
		if (connectivityManager == null)
			activeNetwork = null;
		else
			activeNetwork = connectivityManager.getActiveNetworkInfo();
		if (activeNetwork == null)
			flag = false;
		else
			flag = activeNetwork.isConnected();
		return flag;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first: isStarted and getDelayTime read prefs.
		prefs = getSharedPreferences("SWAlertMessageGetor", Context.MODE_PRIVATE);
		connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		// If alerts were still marked started when the process was recreated, a delayed restart
		// resumes them.
		if (isStarted())
			scheduleFetch(this.getApplicationContext());
		loadSettings(this);
	}
	
	@Override
	public void onDestroy() {
		stopAlerts();//关闭提醒
		cancelAlarm(this.getApplicationContext());//取消定时器
		// cancelAlarm just posted a delayed restart; removing all callbacks keeps it from running
		// after destruction.
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("xyz...service===onStart()");
		if(intent != null){
			if (intent != null) {
				long fTime = intent.getLongExtra(freshTimeKey, 60);
				String uId = intent.getStringExtra(userIdKey);
				// A missing or empty user id leaves the previous static values in place.
				if (uId != null && uId.length() > 0) {
					freshTime = fTime;
					userId = uId;
				}
				// With a user id both values are persisted; with none they are restored from
				// prefs, giving an empty id and 60 if nothing was saved.
				if (userId != null){
					saveString(userIdKey, userId);
					prefs.edit()
							.putInt(freshTimeKey, (int)freshTime).commit();
				} else {
					userId = prefs.getString(userIdKey,	"");
					freshTime = prefs.getInt(freshTimeKey, 60);
				}
			}
			Log.d("SWAlertMessageGetor", "[onStart] service, action is " + intent.getAction());
			/**获取请求*/
			if(intent.getAction().equals("SYWG.AlertMessageGetor.STOP")){//如果是请求停止
				stopAlerts();
			}else if(intent.getAction().equals("SYWG.AlertMessageGetor.START")){//如果是请求开始
				scheduleAlarm(this.getApplicationContext(), getDelayTime());//开启定时器
				setStarted(true);
				refreshIfStarted();
			}else if(intent.getAction().equals("SYWG.AlertMessageGetor.INIT")){//如果是请求初始化
				registerConnectivity();//监听网络变化的广播，如果网络改变广播接收有反馈
				started = isStarted();//判断是否已经开启了提醒
				// Schedules the alarm without setting started; the first tick sets it.
				if(!started){
					scheduleAlarm(getApplicationContext(), getDelayTime());//否的话开启定时提醒
				}
			}
			else if(intent.getAction().equals("com.sywgphone.service.SWAlertMessageGetor"))
			{
				// Alarm tick: if the stored interval differs from the scheduled period, e.g. 60
				// against 120, the alarm is cancelled and restarted with 120 seconds.
				lastDelay = prefs.getInt("nLastDelayTime", 0);
				delayTime = getDelayTime();//取得延迟时间
				Log.d("SWAlertMessageGetor", "last : " + lastDelay + " current : " + delayTime);
				if(lastDelay != delayTime){
					cancelAlarm(this.getApplicationContext());
				}
				setStarted(true);
				if(isNetworkConnected())
				{
					refreshIfStarted();
				}
			}
		}
	}
	
	/**网络状态监听器*/
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);
	
	/**
	 * <p>Title: parseInfoList</p>
	 * <p>Description: 解析“委托信息通知”json字符串</p>
	 * @param infoStr
	 * @return
	 */
	private ArrayList parseInfoList(String infoStr){
		// Each oi entry inserts its title at 0 and its URL at 1, so entries A then B give titleB,
		// urlB, titleA, urlA.
		ArrayList currentInfoContent = new ArrayList();
		JSONObject allObject = null;
		JSONArray jsonArray = null;
		String titleText = "";
		String msgUrl = "";
		try {
			allObject = new JSONObject(infoStr);
			jsonArray = allObject.getJSONArray("oi");
			if (jsonArray != null && jsonArray.length() > 0) {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject contentObject = (JSONObject) jsonArray
							.get(i);
					if (contentObject != null) {
						if (contentObject.has("m")) {
							//信息前的标题
							titleText = contentObject.getString("m");
						} else {
							titleText = "";
						}
						String time = "";
						if (contentObject.has("b")) {
							//时间
							time = contentObject.getString("b");
						}
						if (contentObject.has("u")) {
							//返回的html地址
							msgUrl = contentObject.getString("u");
						} else {
							msgUrl = "";
						}
						// The last non-empty b time is stored as dataNTime and sent as dateN next
						// time.
						if (!time.equals("")) {
							SharedPreferences messPref = this.getApplicationContext()
									.getSharedPreferences("SWAlertMessageGetor",Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = messPref.edit();
							editor.putString("dataNTime", time);
							editor.commit();
						}
						currentInfoContent.add(0,titleText);
						currentInfoContent.add(1,msgUrl);
					}
				}
			}
		}catch (JSONException ex){
			// Missing oi or bad JSON returns the pairs collected so far, possibly none.
			ex.printStackTrace();
		}
		System.out.println("xyz....titleText="+titleText+",msgUrl="+msgUrl);
		return currentInfoContent;
	}
	
	/**
	 * <p>Title: parseAlertList</p>
	 * <p>Description: 解析预警消息中的json字符串</p>
	 * @param dataStr
	 * @return
	 */
	private Vector parseAlertList(String dataStr){
		JSONObject jBase = null;
		JSONArray jArrays = null;
		Vector currentContent = new Vector();
		// Null or empty input returns an empty vector and leaves the stored interval unchanged.
		if ((dataStr != null) && (dataStr.length() > 0)){
			try{
				jBase = new JSONObject(dataStr);
				// nt 30 is raised to 60, nt 90 stays 90; the value is saved as nDelayTime for the
				// next tick's comparison.
				delayTime = jBase.has("nt") ? jBase.getInt("nt") : 60;//如果取不到，那么给默认的60
				if(delayTime < 60) 
				{
					delayTime = 60;
				}
				int nDelayTime = delayTime;
				prefs.edit().putInt("nDelayTime", nDelayTime).commit();
				delayTime = nDelayTime;
				jArrays = jBase.getJSONArray("o");
				if(jArrays != null && jArrays.length() > 0){//判断返回的json是否为空
					for (int i = 0; i < jArrays.length(); i++){
						JSONObject jObj = (JSONObject)jArrays.get(i);
						if(jObj != null){
							String code = "";
							if(jObj.has("s")) code = jObj.getString("s");//取key为s的值
							String goodsName = "";
							if (jObj.has("n")) goodsName = jObj.getString("n");//取key为n的值
							String buysell = jObj.has("v") ? jObj.getString("v") : "";//取key为v的值
							String info = jObj.has("m") ? jObj.getString("m") : "";//取key为m的值
							String time = "";
							if (jObj.has("b")) time = jObj.getString("b");//取key为b的值
							// The last non-empty b time is stored as messageTime and sent as date
							// next time.
							if (!time.equals("")) {
								SharedPreferences messPref = this.getApplicationContext().getSharedPreferences("SWAlertMessageGetor", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = messPref.edit();/*Editor用来保存key/value对*/
								editor.putString("messageTime", time);
								editor.commit();
							}
							// Items without a code or a name are dropped.
							if ((!code.equals("")) && (!goodsName.equals(""))){
								com.galvizo.crypto.NotifyItem item = new com.galvizo.crypto.NotifyItem(code, goodsName, buysell, info);
								currentContent.add(item);
							}
						}
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		return currentContent;
	}
	
	/**
	 * Sleeps 500 ms while holding the service lock, then re-enqueues with one more retry; once
	 * canRetry is false the count returns to 0.
	 */
	public synchronized void onStringRequestError(CacheKeyedRequest req){
		if ((req != null) && (req.canRetry())){//判断是否可以重试
			try{
				Thread.sleep(500);
			}catch (InterruptedException e) {
			}
			req.setRetryCount(req.getRetryCount() + 1);//重试次数加一
			RequestQueue.getInstance().enqueue(req);//重新加入请求的队列
		}else{
			req.setRetryCount(0);//不再重试，重置重试次数
		}
	}
	
	public synchronized void onStringRequestSuccess(CacheKeyedRequest req){
		String dataStr = (String)req.getResult();
		Vector currentContent = parseAlertList(dataStr);
		ArrayList infoContent = parseInfoList(dataStr);
		String mTickText;
		PendingIntent contentIntent;
		// Alerts take precedence; message-centre entries are notified only when no alert item was
		// parsed.
		if(dataStr != null && currentContent.size() > 0){
			for(Iterator localIterator = currentContent.iterator(); localIterator.hasNext();){
				com.galvizo.crypto.NotifyItem item = (com.galvizo.crypto.NotifyItem)localIterator.next();//通知消息
				// Trimming before each insert caps the list at 20: at 20, index 19 is dropped and
				// the new item goes to 0, so a response's last item ends up first.
				if (alertList.size() > maxAlerts) alertList.remove(maxAlerts);//超出上限时移除末尾的预警
				alertList.add(0, item);//将item放在第一个
			}
			if ((alertList != null) && (alertList.size() > 0)){
				// Only the newest item is shown, but the whole list goes to YMNotifyInfoList.
				com.galvizo.crypto.NotifyItem ni = (com.galvizo.crypto.NotifyItem)alertList.get(0);//获得绑定的通知消息
				if (ni != null){
					String msgTitle = "预警信息";
					alertNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);//获得系统服务通知
					Notification n = new Notification();
					n.icon = R.drawable.icon;
					mTickText = new StringBuilder(String.valueOf(msgTitle)).append("  ").append(ni.message).toString();
					n.tickerText = mTickText;
					n.when = System.currentTimeMillis();
					n.flags = 16;
					n.defaults = (n.defaults | 0x7);
					/**点击通知后打开预警信息列表页面*/
					Intent intent = new Intent(this, YMNotifyInfoList.class);
					// A distinct action keeps this intent from matching an earlier PendingIntent,
					// so older notifications keep their own extras.
					intent.setAction(String.valueOf(System.currentTimeMillis()));
					Bundle orderBundle = new Bundle();
					orderBundle.putSerializable("params", alertList);
					intent.putExtras(orderBundle);
					intent.addFlags(67108864);
					intent.addFlags(2);
					contentIntent = PendingIntent.getActivity(this, 0, intent,134217728);
					n.setLatestEventInfo(this, msgTitle, ni.message, contentIntent);
					// Id 1 replaces the previous alert; message-centre notices use id 0, so both
					// can be shown.
					alertNotificationManager.notify(1, n);
				}
			}
		}else
		/**没有预警时，发送消息中心通知*/
		if(infoContent != null && infoContent.size()>0){
			// Indexes 0 and 1 hold the last oi entry's title and URL.
			String inforTitle = (String) infoContent.get(0);//取得标题
			String msgUrl = (String) infoContent.get(1);//返回的html地址
			if(StockUtil.phoneNumber == null){
				loadSettings(this);
			}
			// Built from serverUrl, /Info/, the entry's u value, &mobile= and the phone number;
			// also stored in StockUtil.infoUrl and as nLastURL.
			String infourl = StockUtil.serverUrl + "/Info/" + msgUrl + "&mobile=" + StockUtil.phoneNumber;
			StockUtil.infoUrl = infourl;
			Notification n = new Notification();
			/**
			 * ① flags显示指示灯
			 * ② flags点击后自动取消通知
			 * ③ defaults使用默认的指示灯
			 */
			n.flags = n.flags | Notification.FLAG_SHOW_LIGHTS;
			n.flags = n.flags | Notification.FLAG_AUTO_CANCEL;
			n.defaults = Notification.DEFAULT_LIGHTS;
			n.icon = R.drawable.icon;
			n.when = System.currentTimeMillis();//发生时间
			Intent intent = null;
			Bundle em = new Bundle();
			em.putInt("blockid", R.layout.sywg_webview_page);
			em.putInt("goodsid", 0);
			em.putString("goodsname", "");
			em.putString("name", "stockwidget://goodsid=" + 0);
			em.putString("infomsg", "消息中心");
			em.putString("infourl", infourl);
			saveString("nLastMsg", "消息中心");//保存最后一条消息
			saveString("nLastURL", infourl);
			saveString("nLastObj", "");
			intent = new Intent(this, CDaoActivity.class);//点击后打开CDaoActivity
			intent.setAction("stockwidget://goodsid=0");//设置行为
			intent.putExtra("params", em);
			contentIntent = PendingIntent.getActivity(this, 0,intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			n.setLatestEventInfo(this, "消息中心", inforTitle, contentIntent);//设置通知
			/**将通知传到系统队列中中*/
			notificationManager.notify(0, n);//发送通知(第一个参数为int类型的通知标识，一般是唯一标识，参数二为通知的内容)
		}
		// Rebuilding puts the times just stored by the parsers into this request's URL.
		req.setUrl(buildRequestUrl());
	}
}
