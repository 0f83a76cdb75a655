/*
 * Drives the traffic dashboard under Robolectric: Screens helpers seed period and today counters
 * and preferences, open Main through the Phone, and render views to text in which the assertions
 * look for figures, drawable names and messages. The tests cover the dial's figures against the
 * plan, its colour bands by share of the plan used, the wifi panel checked against the wifi file,
 * the wait dialog while the service's counters are not ready, and the dial's two tap areas. Days
 * to billing are checked on TrafficUtils directly.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import cn.com.tc.wlnet.core.NetWorkService;
import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.views.ProgressView;
import unnamed.TrafficUtils;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	private final Phone phone = new Phone();

	/**
	 * Main's content layout holds the dial at index 0, the prompt at 1 and the wifi panel at 2, as
	 * the tests read them.
	 */
	private static View dial(Main main) {
		return main.contentLayout.getChildAt(0);
	}

	private static View prompt(Main main) {
		return main.contentLayout.getChildAt(1);
	}

	@Test
	public void dashboardShowsThisPeriodAndTodayAgainstThePlanAndTheWifiFile() throws Exception {
		prefs().edit().putBoolean("first_login", false).commit();
		// The two period figures sum to 10 MB and today's to 1 MB + 512 KB = 1.5 MB; the dial adds
		// today to the period, so it shows 11.50, and 30 − 11.5 leaves 18.50 of the default plan.
		periodTraffic(6L << 20, 4L << 20);
		todayTraffic(1L << 20, 512 << 10);
		Main main = dashboard(phone);

		String dial = drawn(dial(main));
		assertTrue(dial, dial.contains("\n11.50\nMB\n")); // this period, today included
		assertTrue(dial, dial.contains("\n1.50\nMB\n")); // today
		assertTrue(dial, dial.contains("\n18.50\nMB\n")); // left of the 30 MB default plan
		assertTrue(dial, dial.contains("\n30.00\nMB\n"));
		Calendar now = Calendar.getInstance();
		// Today itself counts: on the 10th of a 31-day month this gives 31 − 10 + 1 = 22.
		int daysToBilling = now.getActualMaximum(Calendar.DAY_OF_MONTH) - now.get(Calendar.DAY_OF_MONTH) + 1;
		assertTrue(dial, dial.contains("\n" + daysToBilling + "\ndays\n"));
		assertTrue(drawn(prompt(main)).contains("Traffic is fine. Use it freely."));

		// The wifi file holds four longs in order; the third is read and dropped, and the panel
		// must show the others in whole MB, as >> 20 drops any remainder.
		DataInputStream wifi = new DataInputStream(new FileInputStream(new File(main.getFilesDir(), "wifi")));
		long total = wifi.readLong(), month = wifi.readLong();
		wifi.readLong();
		long sinceBoot = wifi.readLong();
		wifi.close();
		String panel = drawn(main.contentLayout.getChildAt(2));
		assertTrue(panel, panel.contains("This month\n" + (month >> 20) + "\nMB\nSince boot\n" + (sinceBoot >> 20)
				+ "\nMB\nSince install\n" + (total >> 20) + "\nMB\n"));
	}

	@Test
	public void promptAndDialAreGreenBelow90YellowFrom90AndRedFrom100Percent() {
		prefs().edit().putBoolean("first_login", false).putLong("traffic_up_limit", 100L << 20).commit();
		dashboard(phone);
		// 89 MB of the 100 MB plan is below 90 % and stays green; 90 and 99 are yellow; 100 and
		// 130 reach or pass the plan and are red.
		long[] usedMb = { 89, 90, 99, 100, 130 };
		String[] colour = { "green", "yellow", "yellow", "red", "red" };
		String[] message = { "Traffic is fine. Use it freely.", "Traffic is running low. Use it with care.",
				"Traffic is running low. Use it with care.", "You have used up your monthly plan!",
				"You have used up your monthly plan!" };
		for (int i = 0; i < usedMb.length; i++) {
			// Cleared each round so the traffic seeded for the previous step does not add to this
			// one.
			clearTraffic();
			periodTraffic(usedMb[i] << 20, 0);
			// Main is started again from the application context, which needs
			// FLAG_ACTIVITY_NEW_TASK, so that it reads the newly seeded traffic.
			app().startActivity(new Intent(app(), Main.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			Main main = (Main) phone.serve();
			String dial = drawn(dial(main)), prompt = drawn(prompt(main));
			assertTrue(usedMb[i] + " MB: " + dial, dial.contains("drawable/plant_" + colour[i]));
			assertTrue(usedMb[i] + " MB: " + prompt, prompt.contains("drawable/light_" + colour[i]));
			assertTrue(usedMb[i] + " MB: " + prompt, prompt.contains(message[i]));
		}
	}

	@Test
	public void aDialDrawnBeforeItHasFiguresShowsItsFace() {
		assertTrue(drawn(new ProgressView(app())).contains("drawable/traffic"));
	}

	@Test
	@Config(qualifiers = "de")
	public void aDecimalCommaLocaleShowsThePercentage() {
		prefs().edit().putBoolean("first_login", false).commit();
		periodTraffic(15L << 20, 0);
		String dial = drawn(dial(dashboard(phone)));
		// 15 MB of the 30 MB plan is 50 %, drawn as separate digits with the ones digit before the
		// tens.
		assertTrue(dial, dial.contains("\n0\n5\n\n")); // 50 % of the 30 MB plan, ones digit first
	}

	@Test
	public void daysToBillingRunToTheNextBillingDayAndNeverReachZero() {
		Calendar now = Calendar.getInstance();
		int today = now.get(Calendar.DAY_OF_MONTH), length = now.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Billing today means a whole month of days ahead, never 0, and today counts as the first
		// day since billing. In a 30-day month on the 15th: until the 15th is 30, until the 16th
		// is 1, until the 14th is 29 and since the 14th is 2.
		assertEquals("billing today: a whole period ahead", length, TrafficUtils.daysUntilDay(today));
		assertEquals(1, TrafficUtils.getDaysSinceDay(today));
		// The guards keep today + 1 and today − 1 inside the month, so these checks are skipped on
		// its last and first day.
		if (today < length)
			assertEquals(1, TrafficUtils.daysUntilDay(today + 1));
		if (today > 1) {
			assertEquals(length - 1, TrafficUtils.daysUntilDay(today - 1));
			assertEquals(2, TrafficUtils.getDaysSinceDay(today - 1));
		}
	}

	@Test
	public void withoutAReadyServiceTheWaitDialogShowsUntilTheFiguresCan() throws Exception {
		periodTraffic(20L << 20, 0);
		final Main main = dashboard(phone);
		// Right after Main opens, the service's counters are not ready, so Main must be showing
		// its wait dialog.
		assertFalse(NetWorkService.getInstance().allCountersReady());
		assertTrue(main.progressDialog.isShowing());
		assertTrue(texts(main.progressDialog.getWindow().getDecorView()).contains("Loading traffic data, please wait..."));

		// Two seconds of running make the counters ready; Main's wait thread then closes the
		// dialog, so the check polls for up to five seconds instead of asserting at once.
		phone.run(2000);
		assertTrue(NetWorkService.getInstance().allCountersReady());
		assertTrue("the wait thread closes the dialog", within(phone, 5000, () -> !main.progressDialog.isShowing()));
		assertTrue(drawn(dial(main)).contains("\n20.00\nMB\n"));
	}

	@Test
	public void dialSettingsButtonOpensSettings() {
		prefs().edit().putBoolean("first_login", false).commit();
		Main main = dashboard(phone);
		// A tap at this point on the dial's face must open the settings screen and record that the
		// settings button has been used.
		tap(dial(main), R.drawable.traffic, 551, 44);
		assertEquals(SettingActivity.class, phone.serve().getClass());
		assertFalse(prefs().getBoolean("traffic_setting_button_first", true));
	}

	@Test
	public void dialBodyShowsTheMessageOnAPhoneWithoutPerAppCounters() {
		prefs().edit().putBoolean("first_login", false).commit();
		Main main = dashboard(phone);
		// The expected message depends on this directory being absent, so that is asserted first.
		assertFalse("this machine has no /proc/uid_stat", new File("/proc/uid_stat/").exists());
		tap(dial(main), R.drawable.traffic, 300, 190);
		// No screen is started; a dialog with the message shows instead.
		assertNull(Shadows.shadowOf(app()).peekNextStartedActivity());
		assertTrue(dialog().isShowing());
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("This phone does not support per-app traffic statistics."));
	}
}
