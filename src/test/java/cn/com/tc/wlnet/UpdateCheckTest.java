/*
 * Exercises the update check against a local server from ServerJobs, both when tapped on the More
 * screen and when launch triggers it in the background. The server either offers the newer
 * version, holds a non-newer version.properties, or is stopped. Each case is judged by the dialog
 * or message the app then shows. The check helper taps the item and waits for the first alert that
 * is not the progress dialog. Because the answer arrives asynchronously, the tests poll with
 * waitUntil instead of asserting right away.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;

/** The update check: More -> check for update, and the daily check in the background. */
public class UpdateCheckTest extends ServerJobs {

	/**
	 * The dialog body for the newer release: its version and size lines, then the question.
	 */
	private static final String NEWER = "Version:ANDROIDNET_1.6.0\nSize:2.30M\nUpdate now?";

	@Test
	public void checkForUpdateShowsTheNewerVersionAndItsConfirmOpensTheDownloadLink() throws Exception {
		startServer();
		open(MoreActivity.class).findViewById(R.id.item_update).performClick();
		waitUntil("the update dialog opens", () -> phone.serve() instanceof QUpdateDialog);
		AlertDialog dialog = latestAlert();
		assertEquals(NEWER, message(dialog));
		// Confirming posts work to the main looper, so the looper is idled before the started
		// activity is read.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		// The download link is built from the offered version name.
		assertEquals(Uri.parse("http://download.example/wlnet/ANDROIDNET_1.6.0.apk"), link.getData());
	}

	@Test
	public void checkForUpdateSaysLatestWhenTheServerHoldsNoNewerVersion() throws Exception {
		// The server names ANDROIDNET_1.5.0, which the app must not treat as newer.
		startServer("version.properties", "VersionNumber=ANDROIDNET_1.5.0", "FileSize=2300000");
		assertEquals("You already have the latest version.", check());
	}

	@Test
	public void checkForUpdateWithTheServerDownSaysTheCheckFailed() throws Exception {
		// Starting and then stopping the server makes the request fail instead of being answered.
		startServer().stop();
		assertEquals("Update check failed. Please try again later.", check());
	}

	@Test
	public void firstStartOfTheDayChecksInTheBackgroundAndOpensTheUpdateDialog() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("UID", "100042")
				.putBoolean("main_guide", false).commit();
		startServer();
		phone.launch();
		// Lets 1500 ms of the phone's time pass after launch so work the launch scheduled can run.
		phone.run(1500);
		waitUntil("the update dialog opens", () -> phone.serve() instanceof QUpdateDialog);
		assertEquals(NEWER, message(latestAlert()));
	}

	/** Taps check for update on the More screen and answers the message it then shows. */
	private String check() throws InterruptedException {
		Activity more = open(MoreActivity.class);
		more.findViewById(R.id.item_update).performClick();
		// ProgressDialog is itself an AlertDialog, so it has to be excluded to catch the message
		// that replaces it.
		waitUntil("a message replaces the progress dialog",
				() -> latestAlert() != null && !(latestAlert() instanceof ProgressDialog));
		// No new screen opened: the answer shows as a message over More.
		assertEquals(more, phone.serve());
		return message(latestAlert());
	}
}
