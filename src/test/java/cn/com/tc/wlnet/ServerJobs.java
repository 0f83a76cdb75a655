package cn.com.tc.wlnet;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.stubs.Server;

/**
 * What the tests of the server jobs share: a phone on Wi-Fi with an IMEI, the server stand-in, and
 * waiting for the app's background threads while the main looper runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerJobs {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	final Application app = RuntimeEnvironment.getApplication();
	final Phone phone = new Phone();
	Server server;

	@Before
	public void phoneOnWifi() {
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000017");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
						true, NetworkInfo.State.CONNECTED));
	}

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	/** Starts the stand-in with its data files in stubs/. */
	Server startServer() throws IOException {
		return server = Server.start();
	}

	/** Starts the stand-in with one data file of its own. */
	Server startServer(String file, String... lines) throws IOException {
		Files.write(new File(folder.getRoot(), file).toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		return server = Server.start(folder.getRoot());
	}

	/** Opens a screen as the app's own startActivity does, and answers the top screen. */
	Activity open(Class<? extends Activity> screen) {
		app.startActivity(new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return phone.serve();
	}

	/** Lets the main looper run until the app's background work has brought the condition about. */
	void waitUntil(String what, BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			phone.serve();
			if (done.getAsBoolean())
				return;
		}
		fail("timed out waiting until " + what);
	}

	static AlertDialog latestAlert() {
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	static String message(AlertDialog dialog) {
		return String.valueOf(shadowOf(dialog).getMessage());
	}

	/** The views of a type on a screen, in layout order. */
	static <T extends View> List<T> views(Activity screen, Class<T> type) {
		List<T> found = new ArrayList<T>();
		collect(screen.getWindow().getDecorView(), type, found);
		return found;
	}

	/** The texts shown on a screen. */
	static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<String>();
		for (TextView view : views(screen, TextView.class))
			texts.add(view.getText().toString());
		return texts;
	}

	private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view))
			found.add(type.cast(view));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), type, found);
	}
}
