/*
 * Polls a push endpoint on a repeating alarm and turns each returned article into a notification
 * that opens CDaoActivity. A START or INIT intent sets the alarm, which then delivers RECONNECT
 * intents. Each RECONNECT marks the service started, re-arms the alarm if the saved interval
 * changed, and requests the list when a network is up. The reply sets the interval kept as
 * nPushTime and the highest article id kept as nLastId, which the next request sends back. The
 * started flag lives both in prefs and in isStarted, and the Handler re-sends START after the
 * saved interval on creation and whenever the alarm is cancelled.
 */
package cn.galvizo.push;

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

import cn.galvizo.request.CacheKeyedRequest;
import cn.galvizo.network.request.RequestQueue;
import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;
import cn.galvizo.level2.ServiceBase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class PushService2 extends ServiceBase {

	/**
	 * Title of every push notification; the article title becomes its text.
	 */
	public static String notificationTitle = "赢家理财";
	/** The push list's address and the pushed articles' host (settings: the tests point them at the stand-ins). */
	public static String pushUrl = "http://t.stockapp.example/androidTS/r.aspx";
	/**
	 * Article links are built as articleHost + "/html/SinglePage/" + n_id + ".html", so an n_id of
	 * 42 gives a link ending in /html/SinglePage/42.html.
	 */
	public static String articleHost = "http://m.stockapp.example";
	
    protected NotificationManager notificationManager;
	protected ConnectivityManager connectivityManager;
    
    /**
     * In-memory copy of the saved "isStartedPushService2" flag. It gates requests, receiver
     * registration and stopSelf, and is re-read from prefs only on INIT.
     */
    protected boolean isStarted;
    /**
     * Interval in seconds, taken from the server reply or from nPushTime.
     */
    protected int pushDelay;
    /**
     * Interval the alarm was last set with, mirrored in nLastPushTime.
     */
    protected int lastPushTime = 0;
    protected int lastId = 0;
    protected Handler handler = new Handler();
    
    /**
     * Title and link of the last entry handled; each entry overwrites them.
     */
    private String lastTitle;
    private String lastUrl;
    
    protected SharedPreferences prefs;	
    /**
     * Registered on INIT and unregistered in stopPushService; it calls pushIfConnected back on
     * this instance.
     */
    private BroadcastReceiver networkReceiver = new NetworkChangeReceiver(this);
    
	public void onCreate() {
		super.onCreate();
		
		prefs = getSharedPreferences("PushService2", 0);
		connectivityManager  = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		
		// A service recreated while marked started queues a START after the saved interval, so the
		// alarm is set again.
		if (isStarted())
			scheduleDelayedStart(getApplicationContext());		
	}

	public void onDestroy() {
		
		stopPushService();
		// cancelPush also calls scheduleDelayedStart, so the queued START is removed from the
		// handler right after.
		cancelPush(getApplicationContext());
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// A null intent has no action to act on.
		if (intent == null)
			return;		
		
		if (intent.getAction().equals("SYWG.PUSHSERVICE2.STOP")) {
			stopPushService();
		} else if (intent.getAction().equals("SYWG.PUSHSERVICE2.START")) {
			Context context = getApplicationContext();
			schedulePush(context, getPushTime());
		} else if ( intent.getAction().equals("SYWG.PUSHSERVICE2.INIT")) {
			// Registration runs before isStarted is reloaded, so it sees the field as it was,
			// which is false on a fresh instance.
			registerNetworkReceiver();
			isStarted = isStarted();
			if ( !isStarted ) {
				// INIT arms the alarm only while the saved flag is false; once a RECONNECT has set
				// the flag, a new instance relies on the delayed START queued in onCreate instead.
				schedulePush(getApplicationContext(), getPushTime());
			}
		} else if ( intent.getAction().equals("SYWG.PUSHSERVICE2.RECONNECT")) {
			// Example: the alarm was set for 120 s and the last reply saved 45. The values differ,
			// so cancelPush stops the alarm and queues a START in 45 s, which sets the alarm again
			// at 45 s.
			lastPushTime = prefs.getInt("nLastPushTime", 0);
			pushDelay = getPushTime();
			if ( lastPushTime != pushDelay )
			{
				cancelPush(getApplicationContext());
			}
			// Saving the flag makes a recreated service restart the alarm from onCreate and lets
			// pushIfConnected go ahead.
			setStarted(true);
			
			if ( isNetworkConnected() ) {
				pushIfConnected();
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	private void schedulePush(Context context, int delay) {
		Intent intent = new Intent("SYWG.PUSHSERVICE2.RECONNECT").setPackage(context.getPackageName());
		// cancelPush uses request code 0 and the same action and package, so its PendingIntent
		// matches this one.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		// A trigger time of 0 is already past, so the first alarm fires at once and then repeats
		// every delay seconds; for example, 120 gives 120000 ms.
		alarmManager.setRepeating(AlarmManager.RTC, 0,  delay * 1000, pendingIntent);
		
		// Saved so that a later RECONNECT can tell whether the server has changed the interval
		// since the alarm was set.
		prefs.edit()
			.putInt("nLastPushTime", delay)
			.commit();
		lastPushTime = delay;
	}
	
	private void saveString(String key, String value ) {
		prefs.edit()
			.putString(key, value)
			.commit();		
	}
	
	private void setStarted(boolean started) {
		prefs.edit()
			.putBoolean("isStartedPushService2", started)
			.commit();
		isStarted = started;
		
	}
	
	/**
	 * Used by StartServiceRunnable; the START intent names this class, so it reaches this service.
	 */
	public static void startPushService(Context context) {
    	Intent intent = new Intent(context, PushService2.class);
    	intent.setAction("SYWG.PUSHSERVICE2.START");
    	context.startService(intent);
	}
	
	/**
	 * Reads only the saved flag, which is false before the first RECONNECT; it does not touch the
	 * field.
	 */
	private boolean isStarted() {
		return prefs.getBoolean("isStartedPushService2", false);

	}
	
	synchronized private void registerNetworkReceiver() {
		if ( !isStarted ) {
			registerReceiver( networkReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE") );
		}
	}
	
    private void cancelPush(Context context) {
    	Intent intent = new Intent("SYWG.PUSHSERVICE2.RECONNECT").setPackage(context.getPackageName());
    	PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
    	AlarmManager alarmManager = (AlarmManager)context.getSystemService(ALARM_SERVICE);
    	alarmManager.cancel(pendingIntent);
    	
    	// After cancelling, a START is queued for the saved interval, so schedulePush runs again
    	// with the current nPushTime.
    	scheduleDelayedStart(context);
    }
    
    /**
     * Stops the service only if the in-memory flag is set; the receiver is always unregistered.
     * Unregistering can throw if the receiver was never registered, which is why it is caught.
     */
    synchronized private void stopPushService() {
    	
    	if (isStarted) {
			stopSelf();
			setStarted(false);
    	}
		try {
			unregisterReceiver(this.networkReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
    }
    
    private void scheduleDelayedStart(Context context) {
		
    	// Seconds from nPushTime; for example, the default of 120 gives a 120000 ms delay.
    	int delay = this.getPushTime();
    	handler.postDelayed(new StartServiceRunnable(this,context), delay * 1000);
    }

    synchronized private void requestPush() {
    	// 发起请求
    	if ( !this.isNetworkConnected() ) {
    		return;
    	}
    	
    	CacheKeyedRequest request = new CacheKeyedRequest();
    	request.setUrl(pushUrl);
    	// The callbacks are given as method names that match the two public methods below.
    	request.setSuccessCallback(this, "onStringRequestSuccess");
    	request.setErrorCallback(this, "onStringRequestError");

    	// nid is the highest article id received so far, or 0 before any reply.
    	request.getParams().add("nid", prefs.getInt("nLastId", 0));

    	RequestQueue.getInstance().enqueue(request);
    }
    
    final synchronized void pushIfConnected() {
    	if ( this.isStarted ) {
    		this.requestPush();
    	}    	
    }
    
    synchronized public void onStringRequestSuccess(CacheKeyedRequest informer) {
    	
    	String json = (String) informer.getResult();
    	// An empty or missing body leaves the interval, the notifications and the saved id
    	// unchanged.
    	if ( json == null || json.length() == 0 )
    		return;
    	
    	try {
			
    		JSONTokener parser = new JSONTokener(json);
    		JSONObject obj = new JSONObject(parser);
    		this.pushDelay = obj.getInt("delay");
    		// A server value below 30 seconds, such as 10, is replaced by 120; values of 30 and
    		// above are kept.
    		if (this.pushDelay < 30 )
    		{
    			this.pushDelay = 120;
    		}
    		
    		int nDelay = this.pushDelay;
    		// Saving nPushTime changes what getPushTime returns; the running alarm picks it up
    		// only at the next RECONNECT.
    		this.prefs.edit()
    				.putInt("nPushTime", nDelay)
    				.commit();
    		this.pushDelay = nDelay;
    		
    		JSONArray array = obj.getJSONArray("infoarray");
    		
    		for ( int i = 0, n = array.length(); i < n; i++ ) {
    			JSONObject entity = array.getJSONObject(i);
    			// The notification id is the index in the array past the message center's 0 and the
    			// alerts' 1, so each batch replaces the previous batch's notifications in the same slots.
    			int id = i + 2;
    			// The full response text, attached to each notification and saved as nLastObj.
    			String context = (String) informer.getResult();
    			if ( entity != null ) {
    				try {
    					// A missing n_title or n_id throws here and skips only this entry.
    					lastTitle = entity.getString("n_title");
    					lastUrl = articleHost + "/html/SinglePage/" + entity.getInt("n_id") + ".html";
    					if ( lastTitle != null ) {
							
    						Notification notification = new Notification();
    						notification.flags |= Notification.FLAG_SHOW_LIGHTS;
    						notification.flags |= Notification.FLAG_AUTO_CANCEL;
    						notification.defaults = Notification.DEFAULT_LIGHTS;
    						notification.icon = R.drawable.icon;
    						notification.when = System.currentTimeMillis();
    						
    						Bundle parameters = new Bundle();
    						parameters.putInt("blockid", R.layout.cstock_infotext_net);
    						parameters.putInt("goodsid", 0);
    						parameters.putString("goodsname", "");
    						parameters.putString("name", "stockwidget://goodsid=0");
    						parameters.putString("infomsg", getResources().getString(R.string.push_title_name));
    						parameters.putString("infourl", lastUrl);
    						parameters.putString("jsonobj", context);
    						// The saved message, link and response are overwritten for each entry,
    						// so after the loop they describe the last entry that had a title.
    						this.saveString("nLastMsg", getResources().getString(R.string.push_title_name));
    						this.saveString("nLastURL", lastUrl);
    						this.saveString("nLastObj", context);
    			        	
    						Intent lintent = new Intent(this, CDaoActivity.class);     					
    						lintent.setAction("stockwidget://goodsid=0");
    						lintent.putExtra("params",parameters); 				
    						// The request code is the notification's slot, so each keeps its own article.
    						PendingIntent appIntent = PendingIntent.getActivity(this, id, lintent, PendingIntent.FLAG_UPDATE_CURRENT); 
    	
    						notification.setLatestEventInfo(this, PushService2.notificationTitle, lastTitle, appIntent );
    						// Posting with an id that is already shown replaces that notification.
    						this.notificationManager.notify(id,  notification );
    					}
    					
					} catch (JSONException e) {
						e.printStackTrace();
					}
    			}
    		}
    		
    		// Taking the max keeps nid from moving back: with 50 saved and ids 48 and 52 returned
    		// it becomes 52, and an empty array keeps 50.
    		this.lastId = Math.max(this.prefs.getInt("nLastId", 0), this.maxMessageId(array));
    		int nId = this.lastId;
    		this.prefs.edit()
				.putInt("nLastId", nId)
				.commit();
    		this.lastId = nId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Failed requests are ignored, and the next alarm tries again.
     */
    synchronized public void onStringRequestError(Object e) {
    	return;
    }
    
    /**
     * Returns 0 for a null or empty array. The scan stops at the first entry without a readable
     * n_id, so ids 3, bad, 9 give 3.
     */
    private static int maxMessageId(JSONArray array) {
    	int max = 0;
    	
    	if (array == null || array.length() == 0 )
    		return max;
    	
    	for (int i = 0, n = array.length(); i < n; i++) {
    		try {
				JSONObject entity = array.getJSONObject(i);
				int id = entity.getInt("n_id");
				if ( id > max ) {
					max = id;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				
				break;
			}
    	}
    	
    	return max;
    }
    
    private boolean isNetworkConnected() {
    	// Checks only the active network, whatever its type.
    	NetworkInfo info = connectivityManager.getActiveNetworkInfo();
    	if ( info == null )
    		return false;
    	
    	return info.isConnected();
    }
    
    private int getPushTime() {
    	// 120 seconds until a reply has saved an interval.
    	return prefs.getInt("nPushTime", 120);
    }
}
