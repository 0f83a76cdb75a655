package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.tc.wlnet.stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	private final Phone phone = new Phone();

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
		assertEquals(guide, phone.serve());
		View second = page(guide);
		assertTrue(drawn(second).contains("drawable/ue_guide2"));
		assertTrue(prefs().getBoolean("main_guide", true));

		second.performClick();
		Activity main = phone.serve();
		assertEquals(Main.class, main.getClass());
		assertTrue(guide.isFinishing());
		assertFalse(prefs().getBoolean("main_guide", true));
	}

	/** Main opens when the service's counters are ready, so the first-login step runs at once. */
	private boolean firstLoginDialog() {
		prefs().edit().putBoolean("main_guide", false).commit();
		phone.launch();
		assertEquals(Main.class, phone.run(4000).getClass());
		return dialog() != null && dialog().isShowing();
	}

	@Test
	@Config(qualifiers = "zh")
	public void firstLoginDialogInChineseOffersSettings() {
		assertTrue(firstLoginDialog());
		assertTrue(texts(dialog().getWindow().getDecorView()).contains("Set up your data plan"));
		assertFalse("shown once", prefs().getBoolean("first_login", true));
		answer(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals(SettingActivity.class, phone.serve().getClass());
	}

	@Test
	@Config(qualifiers = "zh")
	public void firstLoginDialogInChineseOffersTheSmsQuery() {
		assertTrue(firstLoginDialog());
		answer(null, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(QLocationActivity.class, phone.serve().getClass());
	}

	@Test
	public void otherLanguagesGetNoFirstLoginDialogAndKeepTheFlag() {
		assertFalse(firstLoginDialog());
		assertTrue("asked again next time", prefs().getBoolean("first_login", true));
	}
}
