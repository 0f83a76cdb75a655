/*
 * Checks the two notifications the service posts while it counts mobile traffic. One is ongoing
 * and shows used and remaining bytes and a progress bar against traffic_up_limit; the other is an
 * auto-cancelling reminder, shown once usage passes traffic_surplus. Each test writes its
 * preferences before service() starts, moves bytes over a link, runs the clock 3000 ms and reads
 * the drawn view of the posted notification.
 */
package cn.com.tc.wlnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.R;

/** The ongoing status notification and the one-time limit reminder (TrafficMonitor.showNotification). */
@RunWith(RobolectricTestRunner.class)
public class TrafficNotificationTest extends ServiceCase {

	@Test
	public void theOngoingNotificationShowsUsedAndLeftAgainstTheLimit() throws Exception {
		// 200 << 10 is 204,800 bytes, so the remaining text is 204,800 minus used, shown in KB
		// with two decimals.
		long limit = 200 << 10;
		prefs.edit().putLong("traffic_up_limit", limit).commit();
		Link rmnet0 = link("rmnet0", 43);
		service();
		rmnet0.send(100);
		phone.run(3000);
		long used = usage();
		Notification notification = posted(65465740);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		View shown = drawn(notification);
		assertEquals(context.getString(R.string.notification_text2) + String.format("%.2fKB", used / 1024d),
				text(shown, R.id.traffic_text_used));
		assertEquals(context.getString(R.string.notification_text3) + String.format("%.2fKB", (limit - used) / 1024d),
				text(shown, R.id.traffic_text_sy));
		// Integer percent: used 102,400 of 204,800 gives 50.
		assertEquals((int) (used * 100 / limit), ((ProgressBar) shown.findViewById(R.id.traffic_bar)).getProgress());
		assertTrue(used > 100 * 1000);
	}

	@Test
	public void theStatusIconSwitchHidesTheOngoingNotification() throws Exception {
		link("rmnet0", 43);
		service();
		assertNotNull(posted(65465740));
		tapSwitch(settings(), 1);
		assertNull(posted(65465740));
		// The notification is gone at once after the tap, and still gone after another 3000 ms
		// tick, so the periodic update does not post it again.
		phone.run(3000);
		assertNull(posted(65465740));
	}

	@Test
	public void theReminderComesOnceWhenUsagePassesItsLevel() throws Exception {
		prefs.edit().putBoolean("is_traffic_surplus_open", true).putFloat("traffic_surplus", 0.05f).commit();
		Link rmnet0 = link("rmnet0", 43);
		service();
		assertNull(posted(65465741));
		rmnet0.send(100);
		phone.run(3000);
		Notification reminder = posted(65465741);
		// Unlike the ongoing notification, the reminder is removed by a tap.
		assertTrue((reminder.flags & Notification.FLAG_AUTO_CANCEL) != 0);
		View shown = drawn(reminder);
		assertEquals(context.getString(R.string.notification_text1) + "(0.05)MB", text(shown, R.id.traffic_remind_text_limit));
		assertEquals(context.getString(R.string.notification_text2) + String.format("%.2fKB", usage() / 1024d),
				text(shown, R.id.traffic_remind_text_used));
		// the user taps it away; more traffic brings it no more
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(65465741);
		rmnet0.send(100);
		phone.run(3000);
		assertNull(posted(65465741));
	}
}
