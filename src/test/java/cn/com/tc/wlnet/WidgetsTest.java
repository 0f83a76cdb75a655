/*
 * Places the home-screen widgets through Robolectric's app-widget shadow and checks what they draw
 * and what their taps do. Every widget's views are read back from the view the shadow inflates for
 * it. The data and Wi-Fi switches flip the shadowed telephony and Wi-Fi state. The traffic widgets
 * must redraw when the running traffic monitor samples new usage, and each opens Main when tapped.
 * After each test, onDisabled is called on the data and traffic widget providers, as the home
 * screen would do once their last widget is removed.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import cn.com.tc.wlnet.core.provider.TrafficProvider;
import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch2;
import cn.com.tc.wlnet.widget.Gprs_Remind_switch4;
import cn.com.tc.wlnet.widget.Gprs_switch;
import cn.com.tc.wlnet.widget.Wifi_switch;
import unnamed.TrafficUtils;

/** The home-screen widgets, placed by Robolectric's app-widget shadow. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The shadow's createWidget instantiates the provider and runs its first update. getViewFor
	 * returns the view built from the latest RemoteViews for that widget id.
	 */
	private final ShadowAppWidgetManager home = shadowOf(AppWidgetManager.getInstance(app));
	private final Phone phone = new Phone();

	/** The home screen took the widgets away, as the app knows from onDisabled. */
	@After
	public void removeWidgets() {
		new Gprs_Remind_switch().onDisabled(app);
		new Gprs_Remind_switch2().onDisabled(app);
		new Gprs_Remind_switch4().onDisabled(app);
		new Gprs_switch().onDisabled(app);
	}

	private int shownImage(int widget, int view) {
		ImageView image = (ImageView) home.getViewFor(widget).findViewById(view);
		// Compares resource ids rather than Drawable objects, because the shadow records which
		// resource each drawable came from.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private Object gaugeImage(int widget) {
		// Returns the Drawable object itself, so tests can tell a redraw by identity: a fresh
		// update gives a new object.
		return ((ImageView) home.getViewFor(widget).findViewById(R.id.imageview_point)).getDrawable();
	}

	private void tap(int widget, int view) {
		home.getViewFor(widget).findViewById(view).performClick();
		// Serving after the click delivers whatever broadcast or service start the click's pending
		// intent caused.
		phone.serve();
	}

	private String text(int widget, int view) {
		return ((TextView) home.getViewFor(widget).findViewById(view)).getText().toString();
	}

	@Test
	public void dataSwitchShowsMobileDataAndATapSwitchesIt() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		int widget = home.createWidget(Gprs_switch.class, R.layout.gprs_widget);
		// Mobile data starts disconnected, so the first update shows the closed image.
		assertEquals(R.drawable.gprs_close, shownImage(widget, R.id.gprs_widget_image));
		tap(widget, R.id.gprs_widget_image);
		assertEquals(TelephonyManager.DATA_CONNECTED, telephony.getDataState());
		assertEquals(R.drawable.gprs_open, shownImage(widget, R.id.gprs_widget_image));
		tap(widget, R.id.gprs_widget_image);
		assertEquals(TelephonyManager.DATA_DISCONNECTED, telephony.getDataState());
		assertEquals(R.drawable.gprs_close, shownImage(widget, R.id.gprs_widget_image));
	}

	@Test
	public void dataSwitchListensOnceHoweverOftenItIsUpdated() {
		TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
		int widget = home.createWidget(Gprs_switch.class, R.layout.gprs_widget);
		// The listener the provider registered during createWidget's first update.
		PhoneStateListener listener = shadowOf(telephony).getListener();
		app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, Gprs_switch.class)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] { widget }));
		phone.serve();
		// A second update broadcast must reuse the existing registration and not add a new
		// listener.
		assertSame("no second listener", listener, shadowOf(telephony).getListener());
	}

	@Test
	public void wifiSwitchShowsWifiAndATapSwitchesIt() {
		WifiManager wifi = app.getSystemService(WifiManager.class);
		int widget = home.createWidget(Wifi_switch.class, R.layout.wifi_widget);
		// Wi-Fi starts enabled on the shadowed manager, so the switch first shows open. One tap
		// disables it.
		assertEquals(R.drawable.wifi_open, shownImage(widget, R.id.wifi_widget_image));
		tap(widget, R.id.wifi_widget_image);
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
		assertEquals(R.drawable.wifi_close, shownImage(widget, R.id.wifi_widget_image));
		tap(widget, R.id.wifi_widget_image);
		assertEquals(R.drawable.wifi_open, shownImage(widget, R.id.wifi_widget_image));
	}

	@Test
	public void trafficWidgetsShowUsageRefreshOnTheMonitorsPingsAndOpenMain() {
		// The limit is 10 MB, 10 * 1024 * 1024 = 10485760 bytes, which the text widget shows as
		// 10.0.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_guide", false)
				.putLong("traffic_up_limit", 10 * 1024 * 1024).commit();
		phone.launch();
		// Launches the app and lets 2000 ms pass before any widget is placed.
		phone.run(2000);
		int gauge = home.createWidget(Gprs_Remind_switch.class, R.layout.appwidget1);
		int dial = home.createWidget(Gprs_Remind_switch2.class, R.layout.appwidget2);
		int text = home.createWidget(Gprs_Remind_switch4.class, R.layout.appwidget4);
		Object gaugeAtZero = gaugeImage(gauge), dialAtZero = gaugeImage(dial);
		assertNotNull("drawn at zero usage", gaugeAtZero);
		assertNotNull("drawn at zero usage", dialAtZero);
		assertEquals("0.0", text(text, R.id.data_month_balance_other));
		assertEquals("10.0", text(text, R.id.data_surplus_balance_other));

		ContentValues today = new ContentValues();
		today.put("date", TrafficUtils.getCurrentDate());
		// 3 * 1024 * 1024 + 1 = 3145729 bytes, which shows as 3.0 MB used and 10.0 - 3.0 = 7.0 MB
		// left.
		today.put("received", 3 * 1024 * 1024 + 1);
		today.put("sent", 0);
		app.getContentResolver().insert(TrafficProvider.networkUri, today);
		phone.run(3000); // the traffic monitor's next sample pings the widgets
		assertEquals("3.0", text(text, R.id.data_month_balance_other));
		assertEquals("MB", text(text, R.id.month_ismb));
		assertEquals("3.0", text(text, R.id.data_today_balance_other));
		assertEquals("7.0", text(text, R.id.data_surplus_balance_other));
		// Days to the billing day, computed by TrafficUtils for day 1 of the month.
		assertEquals(String.valueOf(TrafficUtils.daysUntilDay(1)), text(text, R.id.data_billday_balance_other));
		assertNotSame("redrawn", gaugeAtZero, gaugeImage(gauge));
		assertNotSame("redrawn", dialAtZero, gaugeImage(dial));

		int[][] taps = { { gauge, R.id.layout1 }, { dial, R.id.layout2 }, { text, R.id.layout4 } };
		for (int[] widget : taps) {
			// Each root layout's click opens Main. getNextStartedActivity consumes one intent per
			// tap, so the three checks read three separate starts.
			home.getViewFor(widget[0]).findViewById(widget[1]).performClick();
			assertEquals(Main.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
