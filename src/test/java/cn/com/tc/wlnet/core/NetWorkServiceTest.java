/*
 * Runs NetWorkService as the app starts it and as the boot and connectivity broadcasts restart it.
 * The started helper idles the main looper, checks that the next requested start targets
 * NetWorkService, then serves it and returns the intent for its extras. A fresh service has its
 * counters ready only after its first 3000 ms poll, which writes one row to each of three tables.
 * Repeated starts must leave a single set of receivers, so the SMS-sent broadcast raises exactly
 * one toast. Counting moves to a new mobile interface only after a connectivity change restarts
 * the service.
 */
package cn.com.tc.wlnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.com.tc.wlnet.core.provider.TrafficProvider;

/** NetWorkService as the app, the phone's boot and connectivity changes start it. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkServiceTest extends ServiceCase {

	/** The next service start the app asked the phone for, checked, then served. */
	private Intent started() {
		// Queued start requests run only when the main looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
		// peek reads the request without consuming it, so the phone can still serve it next.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
		assertEquals(NetWorkService.class.getName(), intent.getComponent().getClassName());
		phone.serve();
		return intent;
	}

	@Test
	public void theStartedServiceBuildsItsCountersAndPolls() {
		// The start from the app itself carries target net_change.
		assertEquals("net_change", started().getStringExtra("target"));
		NetWorkService service = (NetWorkService) phone.service(NetWorkService.class);
		// Counters are not ready before the first poll.
		assertFalse(service.allCountersReady());
		phone.run(3000);
		assertTrue(service.allCountersReady());
		assertEquals(1, rows(TrafficProvider.networkUri));
		assertEquals(1, rows(TrafficProvider.monthUri));
		assertEquals(1, rows(TrafficProvider.dayPackageAllUri));
	}

	@Test
	public void bootAndConnectivityStartsLeaveOneSetOfReceivers() {
		started();
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// A boot start carries no target extra.
		assertNull(started().getStringExtra("target"));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals("net_change", started().getStringExtra("target"));
		// the SMS manager reports the command message as sent
		context.sendOrderedBroadcast(new Intent("com.wali.NetworkAssistant.sendSMS"), null, null, null,
				Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		// Exactly one toast after three starts shows that the receivers were registered once, not
		// once per start.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aConnectivityChangeMovesCountingToTheNewMobileInterface() throws Exception {
		Link rmnet0 = link("rmnet0", 44);
		service();
		rmnet0.send(10);
		phone.run(3000);
		long used = usage();
		// Removing rmnet0 and adding rmnet1 leaves the running service still counting the
		// interface it had.
		rmnet0.close();
		Link rmnet1 = link("rmnet1", 45);
		rmnet1.send(10);
		phone.run(3000);
		// Without a connectivity change, rmnet1's bytes go uncounted.
		assertEquals(used, usage());
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		started();
		phone.run(3000);
		// After the restart, rmnet1's whole counter is added, including the bytes sent before the
		// switch.
		assertEquals(used + rmnet1.bytes(), usage());
		// Ten datagrams of 1000 bytes give more than 10000 bytes, so the first interface really
		// was counted.
		assertTrue(used > 10 * 1000);
	}
}
