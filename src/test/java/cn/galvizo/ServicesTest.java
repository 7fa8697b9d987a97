package cn.galvizo;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.galvizo.hy.main.R;
import cn.galvizo.level2.CStock;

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

	/** The services Android runs, one instance each, by class name. */
	private final Map<String, ServiceController<?>> running = new LinkedHashMap<String, ServiceController<?>>();
	private int startId = 0;

	@After
	public void stopServices() {
		for (ServiceController<?> service : running.values()) {
			service.destroy();
		}
		StockUtil.phoneNumber = "";
		StockUtil.messageCount = "-1";
		StandIns.web.down.clear();
	}

	/** Android's part: hands each service start the app has sent to that service's one instance. */
	private void runStarts() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = intent.getComponent() != null ? intent.getComponent().getClassName()
					: app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
			ServiceController<?> service = running.get(name);
			if (service == null) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create();
				running.put(name, service);
			}
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** The app as a user who has logged in before starts it: home screen, services started. */
	private CStock home() throws Exception {
		StandIns.start();
		StockUtil.phoneNumber = USER;
		CStock stock = Ui.home();
		runStarts();
		return stock;
	}

	@Test
	public void titleBarShowsTheUsersMessageCount() throws Exception {
		CStock stock = home();
		Ui.tap("我的自选");
		TextView badge = (TextView) stock.findViewById(R.id.title_msg_text);
		Ui.waitFor(() -> "3".equals(badge.getText().toString()));
		assertTrue(StandIns.web.requests.stream().anyMatch(r -> r.startsWith("/Info/center/count.ashx?mobile=" + USER)));
	}
}
