package cn.com.tc.wlnet.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.SettingActivity;
import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.views.NetRemindView;
import unnamed.TrafficUtils;

import static cn.com.tc.wlnet.Screens.find;
import static org.robolectric.Shadows.shadowOf;

/**
 * Common ground of the traffic-service tests. Each test starts from an empty provider (the Phone
 * starts the app as freshly installed). The phone's wall clock stands at noon of
 * today (a time zone chosen for it), so no test crosses midnight by chance and a test can move on
 * to tomorrow. The service is the one the phone creates for the app (the Application starts it).
 */
abstract class ServiceCase {

	static final long DAY = 24 * 3600 * 1000L;

	private final TimeZone zone = TimeZone.getDefault();
	private final long firstDay = System.currentTimeMillis() / DAY * DAY;
	private final List<Link> links = new ArrayList<Link>();
	final Phone phone = new Phone();
	Context context;
	SharedPreferences prefs;

	@Before
	public void emptyProviderAtNoon() throws Exception {
		clockAt(0);
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	@After
	public void restore() throws IOException {
		TimeZone.setDefault(zone);
		for (Link link : links)
			link.close();
	}

	/** Sets the phone's wall clock to noon of the day that lies the given number of days ahead. */
	void clockAt(int days) {
		long noon = firstDay + DAY / 2 + days * DAY;
		TimeZone.setDefault(new SimpleTimeZone((int) (noon - System.currentTimeMillis()), "noon"));
	}

	/** A mobile or Wi-Fi interface on this machine, removed after the test. */
	Link link(String name, int subnet) throws Exception {
		Link link = new Link(name, subnet);
		links.add(link);
		return link;
	}

	/** The running service, after the phone has served what the app asked for. */
	NetWorkService service() {
		phone.serve();
		return (NetWorkService) phone.service(NetWorkService.class);
	}

	/** This period's mobile usage as Main, settings, notification and widgets show it. */
	long usage() {
		return TrafficUtils.getBalanceTraffic(context, prefs) + TrafficUtils.getTodayTraffic(context);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** Sum of an expression over a table's rows, e.g. ("received+sent", "date=?", day). */
	long sum(Uri table, String what, String where, String... args) {
		Cursor cursor = context.getContentResolver().query(table, new String[] {"total(" + what + ")"},
				where, args, null);
		try {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} finally {
			cursor.close();
		}
	}

	int rows(Uri table) {
		Cursor cursor = context.getContentResolver().query(table, null, null, null, null);
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/** The notification posted under this id, or null. */
	Notification posted(int id) {
		return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(id);
	}

	/** A notification's content view as the status bar draws it. */
	View drawn(Notification notification) {
		return notification.contentView.apply(context, new FrameLayout(context));
	}

	/** The settings screen, as the app opens it from outside an activity. */
	Activity settings() {
		context.startActivity(new Intent(context, SettingActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return phone.serve();
	}

	/**
	 * Taps a switch of the settings screen's reminder panel: 0 floating window, 1 status icon, 2
	 * reminder. The switches stand at x 469..578 of the panel image, rows centred on y 105, 193
	 * and 285; the panel is drawn scaled to the view's width.
	 */
	static void tapSwitch(Activity settings, int row) {
		NetRemindView panel = find(settings.getWindow().getDecorView(), NetRemindView.class);
		float scale = Math.min(1f, panel.getWidth()
				/ (float) panel.getResources().getDrawable(R.drawable.traffic_remind_off).getIntrinsicWidth());
		int[] y = {105, 193, 285};
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 523 * scale, y[row] * scale, 0));
		panel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 523 * scale, y[row] * scale, 0));
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
