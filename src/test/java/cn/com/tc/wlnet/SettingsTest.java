/*
 * Drives the settings screen the way a user does. Each test seeds known traffic, opens the
 * dashboard and taps the traffic dial to reach settings. It then taps rows of the drawn panels and
 * answers their dialogs. Results are checked in three places: the shared preferences, the intents
 * queued for NetWorkService, and the texts a panel draws. Taps are given in the pixels of each
 * panel's picture, so the row tables below hold image coordinates, not screen ones.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import cn.com.tc.wlnet.stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * A fresh Phone for each test; setup launches it, and the notification tests run its clock
	 * further.
	 */
	private final Phone phone = new Phone();

	private SettingActivity settings;

	@Before
	public void openSettingsFromTheDial() {
		prefs().edit().putBoolean("first_login", false).commit();
		// Seeds 8 + 2 MB for this period in the month row and 1 + 1 MB for today; the tests expect
		// the period's usage to read 12.0 MB and today's panel 2.0 MB.
		periodTraffic(8L << 20, 2L << 20);
		todayTraffic(1L << 20, 1L << 20);
		Main main = dashboard(phone);
		// The point 551,44 of the traffic picture opens settings; tap scales it down to the dial's
		// real width.
		tap(main.contentLayout.getChildAt(0), R.drawable.traffic, 551, 44);
		// serve answers the top screen, which here is the settings activity the tap started.
		settings = (SettingActivity) phone.serve();
		// Drops the services started during launch, so sentToService sees only what a test's own
		// taps send, in order.
		shadowOf(app()).clearStartedServices();
	}

	/** The panels below the optional title row: monthly traffic, today's traffic, reminders. */
	private View panel(int index) {
		// With the zh title row there are four children, otherwise three; count - 3 + index picks
		// the same panel either way, e.g. index 0 is child 1 of 4 or child 0 of 3.
		int count = settings.contentLayout.getChildCount();
		return settings.contentLayout.getChildAt(count - 3 + index);
	}

	/**
	 * Row heights for plan, usage and billing day in the month picture, all tapped at x 523.
	 */
	private void tapMonthRow(int row) {
		tap(panel(0), R.drawable.square_month, 523, new int[] { 104, 193, 285 }[row]);
	}

	/**
	 * Rows in order: float window switch, status icon switch, reminder switch, reminder threshold.
	 */
	private void tapReminderRow(int row) {
		tap(panel(2), R.drawable.traffic_remind_off, 523, new int[] { 105, 193, 285, 377 }[row]);
	}

	/**
	 * Pops the oldest queued service intent, so two calls read two sends in the order they were
	 * made; it fails when the queue is empty.
	 */
	private static Intent sentToService() {
		Intent intent = shadowOf(app()).getNextStartedService();
		assertNotNull("nothing sent to the service", intent);
		assertEquals("cn.com.tc.wlnet.core.NetWorkService", intent.getComponent().getClassName());
		return intent;
	}

	private void billingDay(String day) {
		tapMonthRow(2);
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Change the monthly billing day?"));
		// The first dialog only confirms the change; the second answer types the day into the
		// dialog that follows.
		answer(null, DialogInterface.BUTTON_POSITIVE);
		answer(day, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void planLimitIsSavedAndSentToTheService() {
		tapMonthRow(0);
		// With no plan saved the field offers 30.0; the 50 typed is stored as 50 << 20 bytes.
		assertEquals("30.0", field().getText().toString());
		answer("50", DialogInterface.BUTTON_POSITIVE);
		assertEquals(50L << 20, prefs().getLong("traffic_up_limit", 0));
		assertEquals("mobile_tc", sentToService().getStringExtra("target"));
		assertTrue(drawn(panel(0)).contains("Monthly plan (MB)\nUsed this month (MB)\nBilling day\n50.0\n"));
	}

	@Test
	public void thisPeriodsUsageIsCorrectedThroughTheService() {
		tapMonthRow(1);
		assertEquals("12.0", field().getText().toString());
		answer("4.5", DialogInterface.BUTTON_POSITIVE);
		Intent sent = sentToService();
		assertEquals("mobile_hs", sent.getStringExtra("target"));
		// 4.5 MB in bytes: 9 << 19 = 4.5 × 2^20 = 4718592.
		assertEquals(9L << 19, sent.getLongExtra("custom1", -1));
		assertTrue(drawn(panel(0)).contains("\n4.5\n"));
	}

	@Test
	public void aBadNumberForThePlanOrTheUsageIsToldAndKeepsTheOldValue() {
		for (int row = 0; row < 2; row++) {
			tapMonthRow(row);
			// A lone dot is no number, so an error dialog shows; the next answer presses its OK
			// button.
			answer(".", DialogInterface.BUTTON_POSITIVE);
			assertTrue(texts(dialog().getWindow().getDecorView()).contains("Please enter a valid number."));
			answer(null, DialogInterface.BUTTON_POSITIVE);
		}
		assertEquals(30L << 20, prefs().getLong("traffic_up_limit", 0));
		// Both rows still send an intent; the first call skips the plan's, and the usage one
		// carries the old 12 MB.
		sentToService(); // the plan's, then the usage's
		assertEquals(12L << 20, sentToService().getLongExtra("custom1", -1));
	}

	@Test
	public void billingDayIsSavedAndSentToTheService() {
		billingDay("15");
		assertEquals(15, prefs().getInt("traffic_balance_day", 0));
		Intent sent = sentToService();
		assertEquals("mobile_bday", sent.getStringExtra("target"));
		assertEquals(15, sent.getIntExtra("custom", 0));
		assertTrue(drawn(panel(0)).contains("\n15\n"));
	}

	@Test
	public void billingDayTakesOneToThirtyOneAndToastsOtherwise() {
		for (String outside : new String[] { "0", "32" }) {
			billingDay(outside);
			assertEquals(outside, "Please enter a day between 1 and 31.", ShadowToast.getTextOfLatestToast());
			// Neither 0 nor 32 saves a day or sends an intent, so the queue stays empty.
			assertFalse(outside, prefs().contains("traffic_balance_day"));
			assertNull(outside, shadowOf(app()).getNextStartedService());
		}
		for (String inside : new String[] { "31", "1" }) {
			billingDay(inside);
			assertEquals(Integer.parseInt(inside), prefs().getInt("traffic_balance_day", 0));
			assertEquals(Integer.parseInt(inside), sentToService().getIntExtra("custom", 0));
		}
		// Set to 31 and then to 1, the day moves by 1 - 31 = -30.
		assertEquals("the day's change from 31", -30, prefs().getInt("traffic_changebalance_day", 0));
	}

	@Test
	public void todaysUsageIsShown() {
		assertTrue(drawn(panel(1)).contains("Used today (MB)\n2.0\n"));
	}

	@Test
	public void floatWindowSwitchShowsTheServicesWindow() {
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		// Counts the windows before and after, so only the change made by the switch is checked.
		int before = windows.getViews().size();
		tapReminderRow(0);
		assertTrue(prefs().getBoolean("float_window_switch", false));
		assertEquals(before + 1, windows.getViews().size());
		tapReminderRow(0);
		assertFalse(prefs().getBoolean("float_window_switch", true));
		assertEquals(before, windows.getViews().size());
	}

	@Test
	public void aSwitchAnswersItsTapWhenTheScreenTurnsWider() {
		View reminders = panel(2); // 300 px wide, its picture 600
		int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Laid out 600 wide, the scale becomes min(1, 600 / 600) = 1, so the row tap lands at
		// 523,105 in place of the halved 261.5,52.5.
		reminders.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), any);
		reminders.layout(0, 0, 600, reminders.getMeasuredHeight());
		tapReminderRow(0);
		assertTrue(prefs().getBoolean("float_window_switch", false));
	}

	@Test
	public void statusIconSwitchHidesTheServicesNotification() {
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		// Three seconds let the service post its notification; the later six seconds show it does
		// not post it again.
		phone.run(3000);
		assertNotNull(shadowOf(notifications).getNotification(65465740));
		tapReminderRow(1);
		assertTrue(prefs().getBoolean("notification_switch", false));
		assertNull(shadowOf(notifications).getNotification(65465740));
		phone.run(6000);
		assertNull("the service reads the switch", shadowOf(notifications).getNotification(65465740));
	}

	@Test
	public void reminderAndItsThresholdMakeTheServiceRemindOnce() {
		NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		tapReminderRow(2);
		assertTrue(prefs().getBoolean("is_traffic_surplus_open", false));
		tapReminderRow(3);
		assertEquals("29.0", field().getText().toString()); // the 30 MB plan less 1 MB
		answer("5", DialogInterface.BUTTON_POSITIVE);
		assertEquals(5f, prefs().getFloat("traffic_surplus", 0), 0f);
		assertTrue(drawn(panel(2)).contains("\n5.0\n"));

		phone.run(3000);
		assertNotNull("12 MB used is over 5 MB", shadowOf(notifications).getNotification(65465741));
		// The flag is cleared once the first reminder has been posted.
		assertFalse(prefs().getBoolean("notification_first", true));
	}

	@Test
	public void aReminderThresholdThatIsNoNumberIsIgnored() {
		tapReminderRow(2);
		tapReminderRow(3);
		answer(".", DialogInterface.BUTTON_POSITIVE);
		// The dot leaves nothing saved, so the panel keeps drawing the 29.0 default.
		assertFalse(prefs().contains("traffic_surplus"));
		assertTrue(drawn(panel(2)).contains("\n29.0\n"));
	}

	@Test
	@Config(qualifiers = "zh")
	public void titleRowOpensTheSmsQueryInChinese() {
		// zh adds the title row, making four children.
		assertEquals(4, settings.contentLayout.getChildCount());
		find(settings.contentLayout.getChildAt(0), android.widget.ImageButton.class).performClick();
		assertEquals(QLocationActivity.class, phone.serve().getClass());
	}
}
