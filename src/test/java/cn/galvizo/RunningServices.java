package cn.galvizo;

import android.app.Application;
import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.LinkedHashMap;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The services Android runs for a test, one instance each, by class name. */
final class RunningServices {

	private final Map<String, ServiceController<?>> running = new LinkedHashMap<String, ServiceController<?>>();
	private int startId = 0;

	/** Android's part: hands each service start the app has sent to that service's one instance. */
	void runStarts() throws Exception {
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

	void destroyAll() {
		for (ServiceController<?> service : running.values()) {
			service.destroy();
		}
	}
}
