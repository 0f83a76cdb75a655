/*
 * Checks under Robolectric that an exception escaping a worker thread is appended to the crash log
 * on storage, with an error header and the exception's text, and that the process is then killed.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/** The crash log that ZftApplication's CrashHandler keeps on the phone's storage. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void anUncaughtExceptionIsLoggedAndEndsTheProcess() throws Exception {
		File log = new File("/sdcard/na.crash.log");
		// Only bytes written after this offset are read back, so entries left by earlier runs
		// cannot satisfy the checks; a log that does not exist yet gives 0.
		long start = log.length();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The offset goes into the message, so the text searched for below belongs to this
				// run only.
				throw new IllegalStateException("worker gave up " + start);
			}
		});
		thread.start();
		thread.join();
		RandomAccessFile file = new RandomAccessFile(log, "r");
		byte[] added = new byte[(int) (file.length() - start)];
		file.seek(start);
		file.readFully(added);
		file.close();
		String written = new String(added, StandardCharsets.UTF_8);
		assertTrue(written, written.contains("[ERROR]-[NetworkAssistant] \n"));
		assertTrue(written, written.contains("java.lang.IllegalStateException: worker gave up " + start));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
