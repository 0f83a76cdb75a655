/*
 * Checks what app starts send to the server through ServerJobs: the first start registers and
 * stores a UID matching what the server recorded, and later starts upload the per-day open counts
 * kept in files/log and then restart that log from today. When the upload fails, the counts stay
 * for the next start. Two helpers write and read the log's binary layout.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import unnamed.ServiceRequest;

/** First start registers with the server; later starts upload the daily open counts from files/log. */
public class RegistrationTest extends ServerJobs {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
	private final File log = new File(app.getFilesDir(), "log");
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	@Test
	public void firstStartRegistersAndStoresTheUid() throws Exception {
		startServer();
		phone.launch();
		waitUntil("the UID is stored", () -> prefs.contains("UID"));
		// Exactly one register request, carrying the phone's IMEI and the UID that was stored.
		assertEquals(Arrays.asList("register IMEI=860000000000017 UID=" + prefs.getString("UID", null)),
				server.received());
		// No log line may contain the IMEI.
		for (ShadowLog.LogItem line : ShadowLog.getLogs())
			assertFalse("the IMEI is logged", line.msg.contains("860000000000017"));
	}

	@Test
	public void aRequestBeforeAnyUidIsStoredSendsUidZero() throws Exception {
		ServiceRequest register = new ServiceRequest(app);
		register.setRequestType(1);
		// With no UID in the preferences, the encoded request carries 0.
		assertTrue(register.encode().contains("<UID>0</UID>"));
	}

	@Test
	public void laterStartUploadsTheOpenCountsAndStartsANewLog() throws Exception {
		prefs.edit().putString("UID", "100042").commit();
		writeLog("2024-05-01", "2024-05-01", 3);
		startServer();
		phone.launch();
		// A log holding only today and no entries means the upload succeeded and the log
		// restarted; the server got the old day's 3 opens and today's 1.
		waitUntil("the log starts again from today", () -> readLog().equals(today + "|"));
		assertEquals(Arrays.asList("userActivity UID=100042 OPEN_APP=2024-05-01,3;" + today + ",1;"),
				server.received());
	}

	@Test
	public void anUploadTheServerMissesKeepsTheCountsForTheNextStart() throws Exception {
		prefs.edit().putString("UID", "100042").commit();
		writeLog("2024-05-01", "2024-05-01", 3);
		// The server is stopped before launch, so the upload fails; the old entry stays and
		// today's single open is added after it.
		startServer().stop();
		phone.launch();
		waitUntil("today's open is counted", () -> readLog().equals("2024-05-01|2024-05-01,3;" + today + ",1;"));
	}

	private void writeLog(String lastDate, String day, int opens) throws IOException {
		// Layout: last date as UTF, entry count as short, then each entry's day as UTF and its
		// count as int.
		DataOutputStream out = new DataOutputStream(new FileOutputStream(log));
		out.writeUTF(lastDate);
		out.writeShort(1);
		out.writeUTF(day);
		out.writeInt(opens);
		out.close();
	}

	/** The log as "lastDate|day,count;...", or "" while it cannot be read whole. */
	private String readLog() {
		try (DataInputStream in = new DataInputStream(new FileInputStream(log))) {
			StringBuilder text = new StringBuilder(in.readUTF()).append('|');
			for (int n = in.readShort(); n > 0; n--)
				text.append(in.readUTF()).append(',').append(in.readInt()).append(';');
			return text.toString();
		} catch (IOException e) {
			// A missing or partly written file fails the read, and the empty answer lets waitUntil
			// poll again.
			return "";
		}
	}
}
