/*
 * Drives the service with explicit intents whose target extra names a command, then checks the
 * period usage, the notification text or the day table. Each test first sends bytes on a link and
 * runs the clock 3000 ms so the service has counted something, and only then issues the command.
 * Where counting must go on after the command, the test sends more, runs again and compares
 * against the bytes moved since.
 */
package cn.com.tc.wlnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.R;
import cn.com.tc.wlnet.core.provider.TrafficProvider;

/** The commands the settings and list screens give the service, with the intents they build. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCommandsTest extends ServiceCase {

	/**
	 * Under Robolectric, startService only records the intent; serve() creates NetWorkService and
	 * hands the intent to its start command, so the assertions that follow see the command's
	 * effect.
	 */
	private void command(Intent intent) {
		context.startService(intent.setClass(context, NetWorkService.class));
		phone.serve();
	}

	@Test
	public void correctingThePeriodsUsageSetsItToTheGivenValue() throws Exception {
		Link rmnet0 = link("rmnet0", 41);
		service();
		rmnet0.send(100);
		phone.run(3000);
		command(new Intent().putExtra("target", "mobile_hs").putExtra("custom1", 5L << 20));
		// 5 << 20 is 5,242,880 bytes; usage may differ from it by up to 2.
		assertEquals(5 << 20, usage(), 2);
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		// The correction sets a new base rather than freezing the count, so later traffic adds on
		// top: 5 MB plus the bytes sent since.
		assertEquals((5 << 20) + rmnet0.bytes() - before, usage(), 2);
	}

	@Test
	public void correctingAPeriodWithNoUsageYetToGigabytes() throws Exception {
		service();
		phone.run(3000);
		// 5L << 30 is 5,368,709,120, above Integer.MAX_VALUE, so the shift must be done on a long
		// for the extra to carry 5 GB.
		command(new Intent().putExtra("target", "mobile_hs").putExtra("custom1", 5L << 30));
		assertEquals(5L << 30, usage(), 2);
	}

	@Test
	public void aNewBillingDayZeroesThePeriod() throws Exception {
		Link rmnet0 = link("rmnet0", 41);
		service();
		rmnet0.send(100);
		phone.run(3000);
		prefs.edit().putInt("traffic_balance_day", 5).commit();
		command(new Intent().putExtra("target", "mobile_bday").putExtra("custom", 5));
		assertEquals(0, usage());
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		assertEquals(rmnet0.bytes() - before, usage());
	}

	@Test
	public void aNewLimitShowsInTheNotificationAtOnce() throws Exception {
		link("rmnet0", 41);
		service();
		phone.run(3000);
		prefs.edit().putLong("traffic_up_limit", 10L << 20).commit();
		command(new Intent().putExtra("target", "mobile_tc"));
		View shown = drawn(posted(65465740));
		assertEquals(context.getString(R.string.notification_text3) + "10.00MB", text(shown, R.id.traffic_text_sy));
	}

	@Test
	public void afterClearingTheDayListTodaysTotalIsWrittenAnew() throws Exception {
		Link rmnet0 = link("rmnet0", 41);
		service();
		rmnet0.send(10);
		phone.run(3000);
		command(new Intent().putExtra("target", "package_clear_day"));
		assertEquals(0, sum(TrafficProvider.dayPackageAllUri, "allnet", null));
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		assertEquals(rmnet0.bytes() - before, sum(TrafficProvider.dayPackageAllUri, "allnet", "date=?", today()));
	}

	@Test
	public void clearingThePerAppTablesLeavesTheMobileCountGoingOn() throws Exception {
		// the per-app recorder exists only where /proc/uid_stat does; the command is for it alone
		Link rmnet0 = link("rmnet0", 41);
		service();
		rmnet0.send(10);
		phone.run(3000);
		long used = usage();
		command(new Intent().putExtra("target", "package_clear_month"));
		assertEquals(used, usage());
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		assertEquals(used + rmnet0.bytes() - before, usage());
		// This guards the equality above from passing as 0 against 0.
		assertTrue(used > 0);
	}
}
