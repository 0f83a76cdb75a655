/*
 * Seeds the traffic provider's day, app-day and month tables and the per-app slots in
 * ValueRegistry, then opens the day list and the app list as the dashboard would and checks their
 * rows, the Clear button's question, the emptied list and the intent sent to NetWorkService. Rows
 * and slots are written the way TrafficMonitor and TrafficRecorder write them. The last test
 * drives TrafficRecorder directly over two polls, the second made a day later by shifting the
 * default time zone, to see an app's day folded into its month.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.core.TrafficRecorder;
import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.stubs.Phone;
import unnamed.ValueRegistry;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageListsTest {

	private final Phone phone = new Phone();

	@Before
	@After
	public void emptyRecords() {
		// Annotated both before and after, so a registry is constructed around every test, the
		// last one included.
		new ValueRegistry(); // the per-app slots live in the process, as TrafficRecorder keeps them
	}

	/** A day's total, as TrafficMonitor keeps it in daypackageall. */
	private static void dayTotal(String date, long bytes) {
		// A day row needs only its total and its date.
		ContentValues values = new ContentValues();
		values.put("allnet", bytes);
		values.put("date", date);
		app().getContentResolver().insert(TrafficProvider.dayPackageAllUri, values);
	}

	/**
	 * An app's row for today and its slot, as TrafficRecorder writes them where /proc/uid_stat
	 * exists: the day row with the icon as PNG, the slot's names in the registry.
	 */
	private static void appToday(int slot, String packageName, String appName, long received, long sent) {
		// A blank 48×48 bitmap compressed to PNG gives the row an icon that the list can turn into
		// a BitmapDrawable.
		Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, png);
		ContentValues values = new ContentValues();
		values.put("received", received);
		values.put("app_name", appName);
		// Slot numbers map to ids from 10000, so slot 2 gets id 10002; the registry keys carry the
		// slot as a suffix, such as package_name2.
		values.put("package_id", String.valueOf(10000 + slot));
		values.put("package_name", packageName);
		values.put("sent", sent);
		values.put("date", today());
		values.put("icon", png.toByteArray());
		app().getContentResolver().insert(TrafficProvider.dayPackageUri, values);
		ValueRegistry.getInstance().put("package_name" + slot, packageName);
		ValueRegistry.getInstance().put("package_id" + slot, String.valueOf(10000 + slot));
		ValueRegistry.getInstance().put("package_appname" + slot, appName);
	}

	private static int rows(android.net.Uri uri) {
		android.database.Cursor cursor = app().getContentResolver().query(uri, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/** Opens a list as the dial body or a tab does, and lets its loading thread finish. */
	private <T> T open(final Class<T> screen) throws Exception {
		// The dashboard opens first, as the list screens are reached from it; the screen is then
		// started from the application context, which needs FLAG_ACTIVITY_NEW_TASK.
		prefs().edit().putBoolean("first_login", false).commit();
		dashboard(phone);
		app().startActivity(new Intent(app(), screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		final Object opened = phone.serve();
		// The app list loads behind its dialog pdlg; waiting up to three seconds for it to close
		// puts the rows in place before any check.
		if (opened instanceof PackageAppActivity)
			assertTrue(within(phone, 3000, () -> !((PackageAppActivity) opened).pdlg.isShowing()));
		return screen.cast(opened);
	}

	/** Taps the Clear button at the foot of a list screen and says OK to its question. */
	private static void clear(View root) {
		// The first ImageButton under the root is Clear; answering OK to its question runs the
		// clearing.
		tap(find(root, ImageButton.class), 5, 5);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Clear all traffic records?"));
		answer(null, DialogInterface.BUTTON_POSITIVE);
	}

	private static Intent sentToService() {
		// Takes the next started service intent and requires it to go to NetWorkService, whose
		// target extra then names what to clear.
		Intent intent = shadowOf(app()).getNextStartedService();
		assertEquals("cn.com.tc.wlnet.core.NetWorkService", intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void dayListShowsOneRowPerDayNewestFirst() throws Exception {
		// Days go in oldest first and must come out newest first; 512 bytes show as 0.50KB, 3 MB
		// as 3.00MB and 1536 KB as 1.50MB, each row headed 2G/3G.
		dayTotal("2026-01-01", 512);
		dayTotal("2026-01-02", 3L << 20);
		dayTotal("2026-01-03", 1536L << 10);
		PackageDayActivity days = open(PackageDayActivity.class);
		assertTrue(texts(days.getWindow().getDecorView()).contains(
				"2G/3G\n2026-01-03\n1.50MB\n2G/3G\n2026-01-02\n3.00MB\n2G/3G\n2026-01-01\n0.50KB\n"));
	}

	@Test
	public void dayClearAsksThenEmptiesTheListAndTellsTheService() throws Exception {
		dayTotal("2026-01-01", 512);
		PackageDayActivity days = open(PackageDayActivity.class);
		clear(days.rootLayout);
		assertEquals(0, find(days.rootLayout, ListView.class).getAdapter().getCount());
		assertEquals("package_clear_day", sentToService().getStringExtra("target"));
	}

	@Test
	public void dayClearOnAnEmptyListStillAsksTheService() throws Exception {
		// Services started earlier are dropped, so the intent read later is the one that Clear
		// sent.
		shadowOf(app()).clearStartedServices();
		// Built directly, without the dashboard and with no records, so the list shows its empty
		// text.
		PackageDayActivity days = Robolectric.buildActivity(PackageDayActivity.class).setup().get();
		idle();
		assertTrue(texts(days.rootLayout).contains("No records"));
		clear(days.rootLayout);
		assertEquals("package_clear_day", sentToService().getStringExtra("target"));
	}

	@Test
	public void appListShowsTheAppsWithTrafficThisMonth() throws Exception {
		// The idle app has no traffic and is left out, so two of three rows show. Browser's 3 MB
		// received and 2048 bytes sent show as 3.00MB and 2.00KB, totalling 3.00MB at two
		// decimals; Mail's 512 bytes show as 0.50KB and its zero sent as 0.0MB.
		appToday(0, "com.example.browser", "Browser", 3L << 20, 2048);
		appToday(1, "com.example.idle", "Idle", 0, 0);
		appToday(2, "com.example.mail", "Mail", 512, 0);
		PackageAppActivity apps = open(PackageAppActivity.class);
		ListView list = find(apps.rootLayout, ListView.class);
		assertEquals(2, list.getAdapter().getCount());
		View browser = list.getAdapter().getView(0, null, list), mail = list.getAdapter().getView(1, null, list);
		assertTrue(drawn(browser).contains("\nBrowser\n3.00MB\n2.00KB\nTotal\n3.00MB\n"));
		assertTrue(drawn(mail).contains("\nMail\n0.50KB\n0.0MB\nTotal\n0.50KB\n"));
		assertTrue(find(browser, ImageView.class).getBackground() instanceof BitmapDrawable);
	}

	@Test
	public void appListCountsThePeriodFromLastMonthsBillingDay() throws Exception {
		Calendar billing = Calendar.getInstance();
		// Tomorrow's date as the billing day puts the period's start in last month; on the 31st it
		// would be 32, so the test is skipped.
		int day = billing.get(Calendar.DATE) + 1; // a billing day later than today
		Assume.assumeTrue(day <= 31);
		prefs().edit().putInt("traffic_balance_day", day).commit();
		// A 2 MB row dated on last month's billing day plus today's 1 MB must give 3.00MB, which
		// shows that day counts in the period.
		billing.add(Calendar.MONTH, -1);
		billing.set(Calendar.DATE, day);
		ContentValues values = new ContentValues();
		values.put("received", 2L << 20);
		values.put("app_name", "Browser");
		values.put("package_name", "com.example.browser");
		values.put("sent", 0);
		values.put("date", new SimpleDateFormat("yyyy-MM-dd").format(billing.getTime()));
		app().getContentResolver().insert(TrafficProvider.dayPackageUri, values);
		appToday(0, "com.example.browser", "Browser", 1L << 20, 0);
		PackageAppActivity apps = open(PackageAppActivity.class);
		ListView list = find(apps.rootLayout, ListView.class);
		assertTrue(drawn(list.getAdapter().getView(0, null, list)).contains("\nBrowser\n3.00MB\n0.0MB\nTotal\n3.00MB\n"));
	}

	@Test
	public void appListSaysNoRecordsWithoutRows() throws Exception {
		PackageAppActivity apps = open(PackageAppActivity.class);
		assertTrue(texts(apps.rootLayout).contains("No records"));
		assertEquals(0, find(apps.rootLayout, ListView.class).getAdapter().getCount());
	}

	@Test
	public void appClearAsksThenEmptiesTheListAndTellsTheService() throws Exception {
		appToday(0, "com.example.browser", "Browser", 3L << 20, 2048);
		PackageAppActivity apps = open(PackageAppActivity.class);
		clear(apps.rootLayout);
		assertEquals(0, find(apps.rootLayout, ListView.class).getAdapter().getCount());
		assertEquals("package_clear_month", sentToService().getStringExtra("target"));
	}

	/**
	 * With only an idle app no rows show, yet Clear still asks, tells the service, and leaves the
	 * screen open.
	 */
	@Test
	public void appClearWithOnlyIdleAppsStillAsksTheService() throws Exception {
		appToday(0, "com.example.idle", "Idle", 0, 0);
		PackageAppActivity apps = open(PackageAppActivity.class);
		clear(apps.rootLayout);
		assertFalse(apps.isFinishing());
		assertEquals("package_clear_month", sentToService().getStringExtra("target"));
	}

	@Test
	public void theRecorderFoldsAnAppsDayIntoItsMonthOnTheNextDay() {
		// an app's rows as the recorder left them where /proc/uid_stat exists, today's without an icon
		ContentValues day = new ContentValues(), month = new ContentValues();
		day.put("package_name", "com.example.mail");
		day.put("package_id", "10002");
		day.put("date", today());
		day.put("received", 1000L);
		day.put("sent", 500L);
		app().getContentResolver().insert(TrafficProvider.dayPackageUri, day);
		month.put("package_name", "com.example.mail");
		month.put("package_id", "10002");
		month.put("date", today().substring(0, 7));
		month.put("received", 0L);
		month.put("sent", 0L);
		app().getContentResolver().insert(TrafficProvider.monthPackageUri, month);
		TrafficRecorder recorder = new TrafficRecorder(app());
		// The first poll runs on the real day; the second runs under a zone 24 hours ahead, so the
		// recorder sees the next day and folds the day row into the month.
		recorder.poll();
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 24 * 3600 * 1000, "tomorrow"));
		try {
			recorder.poll();
		} finally {
			// Restored in finally so that later tests keep the real default zone even if the poll
			// throws.
			TimeZone.setDefault(zone);
		}
		android.database.Cursor rows = app().getContentResolver().query(TrafficProvider.monthPackageUri,
				new String[] {"total(received+sent)"}, null, null, null);
		rows.moveToFirst();
		assertEquals(1500, rows.getLong(0));
		rows.close();
	}
}
