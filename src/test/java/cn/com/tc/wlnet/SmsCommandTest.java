package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;
import android.widget.Button;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The SMS query command: pick the area -> server lookup -> command screen -> send the SMS. */
public class SmsCommandTest extends ServerJobs {

	private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

	@Test
	public void theCommandFoundForTheAreaIsShownAndTextedToItsPortWithTheResultToast() throws Exception {
		startServer();
		List<Button> buttons = views(open(QLocationActivity.class), Button.class);
		choose(buttons.get(0), "广东");
		choose(buttons.get(1), "深圳");
		buttons.get(4).performClick();
		waitUntil("the command screen opens", () -> phone.serve() instanceof QCommandActivity);
		Activity command = phone.serve();
		assertTrue(texts(command).containsAll(Arrays.asList("深圳-神州行", "CXLL", "10086")));

		ShadowSmsManager.TextSmsParams sms = send(command);
		assertEquals("10086 CXLL", sms.getDestinationAddress() + " " + sms.getText());
		// Sending the captured sent-intent back with each result code brings the success and the
		// failure toast; serve runs the looper so the app's receiver gets it.
		sms.getSentIntent().send(app, Activity.RESULT_OK, null);
		phone.serve();
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		sms.getSentIntent().send(app, SmsManager.RESULT_ERROR_NO_SERVICE, null);
		phone.serve();
		assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anAreaWithoutACommandGetsTheNoCommandMessage() throws Exception {
		startServer();
		List<Button> buttons = views(open(QLocationActivity.class), Button.class);
		choose(buttons.get(2), "中国电信");
		buttons.get(4).performClick();
		// While the lookup runs, the latest dialog is the progress dialog, so the wait also
		// requires a dialog of another type.
		waitUntil("a message replaces the progress dialog",
				() -> latestAlert() != null && !(latestAlert() instanceof ProgressDialog));
		assertEquals("No traffic query command is available for this area yet.", message(latestAlert()));
		assertTrue(prefs.getBoolean("current_city_notcommand", false));
		// With no command found, the app stays on the location screen.
		assertEquals(QLocationActivity.class, phone.serve().getClass());
	}

	@Test
	public void withNothingSavedSendTextsTheCommandTheScreenShows() {
		// Opened straight, with no lookup saved, the screen shows its default command.
		Activity command = open(QCommandActivity.class);
		assertTrue(texts(command).containsAll(Arrays.asList("CXGLL", "10086")));
		ShadowSmsManager.TextSmsParams sms = send(command);
		assertEquals("10086 CXGLL", sms.getDestinationAddress() + " " + sms.getText());
	}

	private void choose(Button button, String item) {
		button.performClick();
		AlertDialog list = latestAlert();
		// Finds the entry by its text, so the tests name items instead of positions.
		shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf(item));
	}

	private ShadowSmsManager.TextSmsParams send(Activity command) {
		List<Button> buttons = views(command, Button.class);
		// The send button is the last button on the command screen.
		buttons.get(buttons.size() - 1).performClick();
		assertEquals("Query SMS sent. Please wait for the reply.", ShadowToast.getTextOfLatestToast());
		return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
	}
}
