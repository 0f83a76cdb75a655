package cn.com.tc.wlnet.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Wi-Fi accounting (WifiTraffic) into files/wifi: total, this month, last write, since boot. The
 * code reads the first Wi-Fi interface of its list that has a carrier; a Wi-Fi named pair with
 * bytes on it makes sure one exists on any machine (where eth0 is up, the code reads eth0).
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTrafficTest extends ServiceCase {

	private long[] wifiFile() throws IOException {
		DataInputStream in = new DataInputStream(new FileInputStream(new File(context.getFilesDir(), "wifi")));
		try {
			return new long[] {in.readLong(), in.readLong(), in.readLong(), in.readLong()};
		} finally {
			in.close();
		}
	}

	@Test
	public void wifiBytesGoIntoTheWifiFileCountedOnce() throws Exception {
		link("mlan0", 46).send(10);
		long before = NetTrafficReader.getWifiTotal();
		service();
		phone.run(3000);
		long after = NetTrafficReader.getWifiTotal();
		long[] file = wifiFile();
		assertTrue(before > 0);
		assertTrue(before <= file[0] && file[0] <= after);
		assertEquals(file[0], file[1]);
		assertEquals(file[0], file[3]);
	}

	@Test
	public void aRestartGoesOnFromTheFileAndANewMonthCountsAnew() throws Exception {
		link("mlan0", 46).send(10);
		// left by an earlier run, last written 40 days ago
		DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(context.getFilesDir(), "wifi")));
		out.writeLong(1000);
		out.writeLong(1L << 40);
		out.writeLong(System.currentTimeMillis() - 40 * DAY);
		out.writeLong(200);
		out.write(new byte[96]);
		out.close();
		long before = NetTrafficReader.getWifiTotal();
		service();
		phone.run(3000);
		phone.run(3000);
		long moved = NetTrafficReader.getWifiTotal() - before;
		long[] file = wifiFile();
		assertTrue(1000 <= file[0] && file[0] <= 1000 + moved);
		assertTrue(file[1] <= moved);
		assertTrue(file[2] > System.currentTimeMillis() - DAY);
	}
}
