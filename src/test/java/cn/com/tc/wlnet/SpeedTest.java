package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.com.tc.wlnet.views.SpeedView;

/**
 * The speed test: a download from the server while the Wi-Fi interface counters are sampled once a
 * second for 10 s. The speeds are this machine's; only the run and its result are checked.
 */
public class SpeedTest extends ServerJobs {

	@Test
	public void quickTestRunsItsTenSamplesToTheResultDialog() throws Exception {
		startServer();
		SpeedActivity speed = (SpeedActivity) open(SpeedActivity.class);
		speed.startButton.performClick();
		confirm();
		String result = result("Test complete");
		assertTrue(result, result.startsWith("Network:WiFi\nHighest speed:"));
		assertEquals(Arrays.asList("download site=youku 1048576 B/s"), server.received());
		assertTrue(speed.startButton.isEnabled());
	}

	@Test
	@Config(qualifiers = "zh")
	public void theChosenSiteIsTestedTheSameWay() throws Exception {
		startServer();
		SpeedActivity speed = (SpeedActivity) open(SpeedActivity.class);
		speed.chooseSiteButton.performClick();
		confirm();
		AlertDialog sites = latestAlert();
		assertEquals("Tudou", sites.getListView().getAdapter().getItem(3).toString());
		shadowOf(sites).clickOnItem(3);
		String result = result("Test complete");
		assertTrue(result, result.startsWith("Network:WiFi\nHighest speed:") && result.contains("Verdict:"));
		assertEquals(Arrays.asList("download site=tudou 524288 B/s"), server.received());
	}

	@Test
	public void anErrorAnswerFromTheServerShowsTheErrorDialog() throws Exception {
		startServer("sites.txt", "cntv\t1048576");
		SpeedActivity speed = (SpeedActivity) open(SpeedActivity.class);
		speed.startButton.performClick();
		confirm();
		assertEquals("The test server is not responding. Please try again later.", result("Speed test failed"));
		assertEquals(Arrays.asList("download site=youku unknown"), server.received());
		assertTrue(speed.startButton.isEnabled());
	}

	@Test
	public void theDialRunsOnFromFiveToTenMegabytesASecond() throws Exception {
		SpeedView dial = new SpeedView(app);
		Field angle = SpeedView.class.getDeclaredField("targetAngle");
		angle.setAccessible(true);
		dial.setSpeed((5 << 20) + 1, 0);
		assertEquals(150f, angle.getFloat(dial), 0f);
		dial.setSpeed((10 << 20) - 1, 0);
		assertEquals(178.5f, angle.getFloat(dial), 0f);
	}

	/** Answers Start on the dialog that warns of the traffic a test uses. */
	private void confirm() {
		latestAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		phone.serve();
	}

	/** Waits for the dialog with the given title and answers its message. */
	private String result(String title) throws InterruptedException {
		waitUntil(title, () -> latestAlert() != null && title.equals(String.valueOf(shadowOf(latestAlert()).getTitle())));
		return message(latestAlert());
	}
}
