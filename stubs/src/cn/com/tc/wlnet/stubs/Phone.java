package cn.com.tc.wlnet.stubs;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's own part of starting things, which Robolectric only records: it
 * resolves the launcher activity from the manifest, and on each turn of the clock it creates the
 * services and activities that the app asked for, with the intents it gave, as Android would.
 */
public final class Phone {

	private final Map<String, ServiceController<? extends Service>> services =
			new HashMap<String, ServiceController<? extends Service>>();
	private final List<Activity> screens = new ArrayList<Activity>();

	/**
	 * Sets up the phone's parts that Robolectric lacks and that are no shadows: the APN store. The
	 * app starts as freshly installed: Robolectric gives each run a new data folder but keeps the
	 * app's static fields, so the traffic provider's database helper of an earlier run is dropped
	 * and opened again on this run's folder.
	 */
	public Phone() {
		Robolectric.setupContentProvider(ApnStore.class, "telephony");
		try {
			Field helper = TrafficProvider.class.getDeclaredField("databaseHelper");
			helper.setAccessible(true);
			if (helper.get(null) != null)
				((TrafficProvider.DatabaseHelper) helper.get(null)).close();
			helper.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		TrafficProvider.getHelper(RuntimeEnvironment.getApplication());
	}

	/** Starts the manifest's launcher activity, as a tap on its icon does. */
	public Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
		if (found.isEmpty())
			throw new IllegalStateException("no launcher activity in the manifest");
		main.setClassName(app, found.get(0).activityInfo.name);
		start(main);
		return serve();
	}

	/** Lets the phone's clock run on by the given time, serving what the app starts meanwhile. */
	public Activity run(long millis) {
		serve();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return serve();
	}

	/** Creates the services and activities the app has asked for so far; answers the top activity. */
	public Activity serve() {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		boolean more = true;
		while (more) {
			more = false;
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = app.getNextStartedService()) != null) {
				startService(intent);
				more = true;
			}
			while ((intent = app.getNextStartedActivity()) != null) {
				start(intent);
				more = true;
			}
		}
		for (int i = screens.size() - 1; i >= 0; i--)
			if (screens.get(i).isFinishing())
				screens.remove(i);
		return screens.isEmpty() ? null : screens.get(screens.size() - 1);
	}

	/** The running instance of a service that the app started, or null. */
	public Service service(Class<? extends Service> type) {
		ServiceController<? extends Service> controller = services.get(type.getName());
		return controller == null ? null : controller.get();
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		String name = intent.getComponent().getClassName();
		ServiceController<? extends Service> controller = services.get(name);
		if (controller == null) {
			controller = Robolectric.buildService((Class<? extends Service>) load(name), intent).create();
			services.put(name, controller);
		}
		controller.withIntent(intent).startCommand(0, services.size());
	}

	@SuppressWarnings("unchecked")
	private void start(Intent intent) {
		String name = intent.getComponent() == null ? null : intent.getComponent().getClassName();
		if (name == null || !intent.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
			List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(intent, 0);
			if (found.isEmpty())
				return; // another app's screen (browser, mail, SMS): the phone shows it, not this app
			name = found.get(0).activityInfo.name;
		}
		ActivityController<? extends Activity> controller =
				Robolectric.buildActivity((Class<? extends Activity>) load(name), intent).setup();
		screens.add(controller.get());
	}

	private static Class<?> load(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
