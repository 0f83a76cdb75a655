/*
 * Walks the app's first starts through the Phone: the two-page guide that leads to Main, and the
 * first-login dialog that Main shows after its wait dialog. The preferences main_guide and
 * first_login decide which of these appear. The dialog's buttons lead to settings or the location
 * query, and a Chinese configuration gets the dialog while the default one does not.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.com.tc.wlnet.stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	private final Phone phone = new Phone();

	/**
	 * The guide shows each page as the first ImageView in its content, so this finds the page
	 * currently shown.
	 */
	private static View page(Activity guide) {
		return find(guide.findViewById(android.R.id.content), ImageView.class);
	}

	@Test
	public void guideShowsTwoPagesAndTheLastTapReturnsToMain() {
		phone.launch();
		Activity guide = phone.run(2000);
		assertEquals(FashtionGuideActivity.class, guide.getClass());
		View first = page(guide);
		assertTrue(drawn(first).contains("drawable/ue_guide1"));

		first.performClick();
		// The first tap stays on the guide and swaps in the second page; main_guide is not yet
		// false.
		assertEquals(guide, phone.serve());
		View second = page(guide);
		assertTrue(drawn(second).contains("drawable/ue_guide2"));
		assertTrue(prefs().getBoolean("main_guide", true));

		// The last tap finishes the guide, opens Main and sets main_guide false, so later starts
		// skip the guide.
		second.performClick();
		Activity main = phone.serve();
		assertEquals(Main.class, main.getClass());
		assertTrue(guide.isFinishing());
		assertFalse(prefs().getBoolean("main_guide", true));
	}

	/**
	 * The first-login dialog of this start's Main once the service's counters are ready and Main's
	 * wait dialog is gone, or null. A wait thread left by an earlier test's Main may show that
	 * Main's dialog meanwhile, so the dialog is looked up by its screen.
	 */
	private AlertDialog firstLoginDialog() throws Exception {
		// main_guide false skips the guide, so the launch goes straight to Main.
		prefs().edit().putBoolean("main_guide", false).commit();
		phone.launch();
		final Main main = (Main) phone.run(4000);
		// Waits until Main's wait dialog is gone or was never made, since the first-login dialog
		// follows it.
		assertTrue(within(phone, 5000, () -> main.progressDialog == null || !main.progressDialog.isShowing()));
		// A dialog is matched by the activity behind its context wrapper, so dialogs of other
		// Mains are passed over.
		for (Dialog shown : ShadowDialog.getShownDialogs())
			if (shown.isShowing() && ((ContextWrapper) shown.getContext()).getBaseContext() == main)
				return (AlertDialog) shown;
		return null;
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	@Config(qualifiers = "zh")
	public void firstLoginDialogInChineseOffersSettings() throws Exception {
		AlertDialog dialog = firstLoginDialog();
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("Set up your data plan"));
		// The flag is cleared as soon as the dialog shows, so the dialog appears once.
		assertFalse("shown once", prefs().getBoolean("first_login", true));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(SettingActivity.class, phone.serve().getClass());
	}

	@Test
	@Config(qualifiers = "zh")
	public void firstLoginDialogInChineseOffersTheSmsQuery() throws Exception {
		press(firstLoginDialog(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals(QLocationActivity.class, phone.serve().getClass());
	}

	@Test
	public void otherLanguagesGetNoFirstLoginDialogAndLaterStartsLeaveTheBillingMonth() throws Exception {
		assertNull(firstLoginDialog());
		assertFalse("first start only", prefs().getBoolean("first_login", true));
		// Set to 0 before a second start, which must leave it at 0 for the traffic monitor to act
		// on.
		prefs().edit().putInt("current_month_balance", 0).commit();
		firstLoginDialog();
		assertEquals("the traffic monitor's to reset", 0, prefs().getInt("current_month_balance", -1));
	}
}
