/*
 * Checks how the service's TrafficMonitor accounts mobile traffic, using a real rmnet0 veth
 * interface whose kernel counters move when datagrams are sent across it. The bytes it sees on one
 * 3000 ms poll must appear alike in today's network rows, the day-package table, today's traffic
 * and the period usage. Moving the clock to noon tomorrow with clockAt(1) drives the day rollover:
 * when the billing day is not tomorrow, yesterday's bytes fold into the period balance. When
 * tomorrow is the billing day, a new period starts at zero with month id 1. A day row stored
 * before the service starts must still count toward the month.
 */
package cn.com.tc.wlnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.core.provider.TrafficProvider;
import unnamed.TrafficUtils;

/** Mobile accounting: TrafficMonitor polling the mobile interface into the provider's rows. */
@RunWith(RobolectricTestRunner.class)
public class MobileTrafficTest extends ServiceCase {

	@Test
	public void mobileBytesGoIntoTodaysRowsAndThePeriod() throws Exception {
		Link rmnet0 = link("rmnet0", 40);
		service();
		// Counter snapshots taken before sending, so only the bytes that follow are compared.
		long received = rmnet0.received(), sent = rmnet0.sent();
		rmnet0.send(100);
		phone.run(3000);
		received = rmnet0.received() - received;
		sent = rmnet0.sent() - sent;
		// Each datagram carries 1000 payload bytes plus headers, so 100 of them send more than
		// 100000 bytes.
		assertTrue(sent > 100 * 1000 && received > 0);
		assertEquals(received, sum(TrafficProvider.networkUri, "received", "date=?", today()));
		assertEquals(sent, sum(TrafficProvider.networkUri, "sent", "date=?", today()));
		assertEquals(received + sent, sum(TrafficProvider.dayPackageAllUri, "allnet", "date=?", today()));
		assertEquals(received + sent, TrafficUtils.getTodayTraffic(context));
		assertEquals(received + sent, usage());
	}

	@Test
	public void aNewDayFoldsYesterdayIntoThePeriod() throws Exception {
		// the billing day is today: the period goes on tomorrow
		prefs.edit().putInt("traffic_balance_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
				.putInt("current_month_balance", Calendar.getInstance().get(Calendar.MONTH) + 1).commit();
		Link rmnet0 = link("rmnet0", 40);
		service();
		rmnet0.send(100);
		phone.run(3000);
		// Read before the clock moves, because today() formats the current date in the default
		// time zone.
		String yesterday = today();
		long used = usage();
		// Moves to noon tomorrow; the next poll sees the new day.
		clockAt(1);
		phone.run(3000);
		assertEquals(0, TrafficUtils.getTodayTraffic(context));
		assertEquals(used, TrafficUtils.getBalanceTraffic(context, prefs));
		assertEquals(used, sum(TrafficProvider.networkUri, "received+sent", "date=?", yesterday));
		// One day-package row per day: yesterday's and today's.
		assertEquals(2, rows(TrafficProvider.dayPackageAllUri));
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		assertEquals(rmnet0.bytes() - before, TrafficUtils.getTodayTraffic(context));
		// New bytes count as today's and add to the period total.
		assertEquals(used + rmnet0.bytes() - before, usage());
	}

	@Test
	public void theBillingDayStartsANewPeriod() throws Exception {
		// as the settings screen stores a billing day of tomorrow
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);
		// Taken from the calendar after adding a day, so a month end wraps correctly: on the 31st
		// of January the billing day is 1.
		int billingDay = tomorrow.get(Calendar.DAY_OF_MONTH);
		prefs.edit().putInt("traffic_balance_day", billingDay)
				.putBoolean("current_day_balance", Calendar.getInstance().get(Calendar.DAY_OF_MONTH) < billingDay)
				.putInt("current_month_balance", Calendar.getInstance().get(Calendar.MONTH) + 1).commit();
		Link rmnet0 = link("rmnet0", 40);
		service();
		rmnet0.send(100);
		phone.run(3000);
		assertTrue(usage() > 100 * 1000);
		clockAt(1);
		phone.run(3000);
		// Tomorrow is the billing day, so the rollover starts a new period and the earlier usage
		// no longer counts.
		assertEquals(0, usage());
		assertEquals(1, prefs.getLong("traffic_month_balance_id", 0));
		assertEquals(1, rows(TrafficProvider.dayPackageAllUri));
		long before = rmnet0.bytes();
		rmnet0.send(10);
		phone.run(3000);
		assertEquals(rmnet0.bytes() - before, usage());
	}

	@Test
	public void todaysRowWithoutAMonthRowStillFoldsIntoTheMonth() throws Exception {
		prefs.edit().putInt("traffic_balance_day", Calendar.getInstance().get(Calendar.DAY_OF_MONTH))
				.putInt("current_month_balance", Calendar.getInstance().get(Calendar.MONTH) + 1).commit();
		// a restart on a day whose row is stored while this month has no row yet
		ContentValues day = new ContentValues();
		// 3000 received plus 1000 sent gives the 4000 bytes expected below.
		day.put("received", 3000L);
		day.put("sent", 1000L);
		day.put("date", today());
		context.getContentResolver().insert(TrafficProvider.networkUri, day);
		Link rmnet0 = link("rmnet0", 40);
		service();
		rmnet0.send(10);
		phone.run(3000);
		long used = usage();
		// The interface is new, so rmnet0.bytes() is its whole traffic since it was created.
		assertEquals(4000 + rmnet0.bytes(), used);
		clockAt(1);
		phone.run(3000);
		assertEquals(used, TrafficUtils.getBalanceTraffic(context, prefs));
		// After the rollover the 4000 stored bytes and the polled bytes all sit in the balance, so
		// usage is unchanged.
		assertEquals(used, usage());
	}
}
