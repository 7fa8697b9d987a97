package cn.galvizo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CDaoActivity;
import cn.galvizo.level2.CStock;
import cn.galvizo.level2.YMNotifyInfoList;
import cn.galvizo.ui.CBlockInfoText;
import cn.galvizo.ui.CBlockPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The background services as the app and Android start them: the message count on the title bar,
 * the price alerts, the push list, the home-screen widget; and the update check, the crash report
 * and the share.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	private static final String USER = "13800138000";

	private final RunningServices services = new RunningServices();

	@After
	public void stopServices() {
		services.destroyAll();
		StockUtil.phoneNumber = "";
		StandIns.web.services.alerts.set(USER, "1000562", "", "");
		StandIns.web.services.alerts.set(USER, "1000002", "", "");
		StockUtil.messageCount = "-1";
		StandIns.web.down.clear();
	}

	/** Android's part: the alarm the app set for the action goes off. */
	private void fireAlarm(String action) throws Exception {
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		boolean fired = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
				alarm.operation.send();
				fired = true;
			}
		}
		assertTrue("an alarm for " + action, fired);
		services.runStarts();
	}

	/** The user taps the notification: the activity it names starts with its intent. */
	private static <T extends Activity> T open(Notification notification, Class<T> activity) throws Exception {
		notification.contentIntent.send();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(activity, intent).setup().get();
	}

	private static ShadowNotificationManager notifications() {
		return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** The app as a user who has logged in before starts it: home screen, services started. */
	private CStock home() throws Exception {
		StandIns.start();
		StockUtil.phoneNumber = USER;
		CStock stock = Ui.home();
		services.runStarts();
		return stock;
	}

	@Test
	public void titleBarShowsTheUsersMessageCount() throws Exception {
		CStock stock = home();
		Ui.tap("我的自选");
		TextView badge = (TextView) stock.findViewById(R.id.title_msg_text);
		Ui.waitFor(() -> "3".equals(badge.getText().toString()));
		assertTrue(StandIns.web.requests.stream().anyMatch(r -> r.startsWith("/Info/center/count.ashx?mobile=" + USER)));
		// another user logs in: the count is asked for that user
		Ui.back();
		AccountTest.login("13900000002", "246802");
		services.runStarts();
		Ui.waitFor(() -> StandIns.web.requests.stream().anyMatch(r -> r.startsWith("/Info/center/count.ashx?mobile=13900000002")));
	}

	@Test
	public void anAlertTheMarketCrossesBecomesANotificationThatOpensTheAlertList() throws Exception {
		// 宏源证券 trades at 12.66: an upper limit of 12.50 is crossed; 万科Ａ at 8.78 is far from 99.00
		StandIns.start();
		StandIns.web.services.alerts.set(USER, "1000562", "12.50", "");
		StandIns.web.services.alerts.set(USER, "1000002", "99.00", "");
		home();
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> notifications().getNotification(1) != null);
		Notification notification = notifications().getNotification(1);
		assertEquals("预警信息", shadowOf(notification).getContentTitle().toString());
		YMNotifyInfoList list = open(notification, YMNotifyInfoList.class);
		ListView rows = (ListView) list.findViewById(R.id.info_list_content);
		assertEquals(1, rows.getAdapter().getCount());
		List<String> texts = new ArrayList<String>();
		StandIns.visibleTexts(rows.getAdapter().getView(0, null, rows), texts);
		assertEquals(Arrays.asList("宏源证券(1000562)  预警价格：12.50", "宏源证券现价12.66，已达到预警上限12.50"), texts);
		// the next poll asks only for alerts after this one, and posts nothing new
		((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		int polls = polls();
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> polls() > polls);
		StandIns.runUntil(() -> false, 500);
		assertEquals(0, notifications().size());
		// the alert's row opens its stock
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		Robolectric.buildActivity(CDaoActivity.class, shadowOf(list).getNextStartedActivity()).setup();
		Ui.waitFor(() -> Ui.current() instanceof CBlockPager);
		assertTrue(Ui.title().get(0).contains("000562"));
	}

	@Test
	public void anEmptyAlertListOrAFailedPollPostsNothingAndTheNextPollDoes() throws Exception {
		home();
		int first = polls();
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> polls() == first + 1);
		StandIns.runUntil(() -> false, 500);
		assertEquals(0, notifications().size());
		// the alert server is down: the poll (tried again a few times) fails and posts nothing
		StandIns.web.services.alerts.set(USER, "1000562", "12.50", "");
		StandIns.web.down.add("/alert/ws/nd.aspx");
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> polls() > first + 1);
		int before;
		do {
			before = polls();
			StandIns.runUntil(() -> false, 1500);
		} while (polls() != before);
		assertEquals(0, notifications().size());
		// back up: the next alarm's poll brings the alert
		StandIns.web.down.clear();
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> notifications().getNotification(1) != null);
	}

	@Test
	public void aPushBecomesANotificationThatOpensItsArticle() throws Exception {
		StandIns.start();
		StandIns.web.services.alerts.set(USER, "1000562", "12.50", "");
		home();
		fireAlarm("com.sywgphone.service.SWAlertMessageGetor");
		Ui.waitFor(() -> notifications().getNotification(1) != null);
		fireAlarm("SYWG.PUSHSERVICE2.RECONNECT");
		Ui.waitFor(() -> notifications().size() == 3);
		assertTrue(StandIns.web.requests.contains("/androidTS/r.aspx?nid=0"));
		// the pushes leave the alert's notification standing
		assertEquals("预警信息", shadowOf(notifications().getNotification(1)).getContentTitle().toString());
		Notification notification = notifications().getNotification(3);
		assertEquals("赢家理财", shadowOf(notification).getContentTitle().toString());
		assertEquals("央行开展逆回购操作", shadowOf(notification).getContentText().toString());
		// a network coming back (once the last one seen is stored) asks for the pushes after it
		Ui.waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("PushService2", 0).getInt("nLastId", 0) == 102);
		// (in a whole run the first notice has at times sent nothing, cause not found: a network
		// coming and going sends it again)
		for (int i = 0; i < 3 && !StandIns.web.requests.contains("/androidTS/r.aspx?nid=102"); i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			StandIns.runUntil(() -> StandIns.web.requests.contains("/androidTS/r.aspx?nid=102"), 5000);
		}
		assertTrue(StandIns.web.requests.contains("/androidTS/r.aspx?nid=102"));
		// the running app opens the first notification's own article
		CDaoActivity article = open(notifications().getNotification(2), CDaoActivity.class);
		Ui.waitFor(() -> Ui.current() instanceof CBlockInfoText);
		WebView page = find(StandIns.root(article), WebView.class);
		assertEquals(StandIns.web.base() + "/html/SinglePage/101.html", shadowOf(page).getLastLoadedUrl());
		assertTrue(Ui.find(StandIns.root(article), "推送消息") != null);
	}

	@Test
	public void aPushPollWithNothingNewKeepsTheLastPushSeen() throws Exception {
		home();
		fireAlarm("SYWG.PUSHSERVICE2.RECONNECT");
		android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("PushService2", 0);
		Ui.waitFor(() -> prefs.getInt("nLastId", 0) == 102);
		// a network coming back asks for the pushes after 102: there are none yet
		int asked = pushPolls("nid=102");
		for (int i = 0; i < 3 && pushPolls("nid=102") == asked; i++) {
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			StandIns.runUntil(() -> pushPolls("nid=102") > asked, 5000);
		}
		StandIns.runUntil(() -> false, 1000);
		// the last one seen stays 102, so the next poll does not bring the old pushes again
		assertEquals(102, prefs.getInt("nLastId", 0));
	}

	private static int pushPolls(String nid) {
		return (int) StandIns.web.requests.stream().filter(r -> r.equals("/androidTS/r.aspx?" + nid)).count();
	}

	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static int polls() {
		return (int) StandIns.web.requests.stream().filter(r -> r.startsWith("/alert/ws/nd.aspx?phone=" + USER)).count();
	}
}
