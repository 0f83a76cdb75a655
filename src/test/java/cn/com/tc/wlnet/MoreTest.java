/*
 * Opens More from the dashboard's menu bar and checks where each of its rows leads: the update
 * check with its wait dialog, settings, feedback, the SMS recommendation and About. About's texts
 * and link views are checked against the intents they start, both in a Chinese configuration and
 * in the default one, which has no weibo row.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.com.tc.wlnet.stubs.Phone;
import cn.com.tc.wlnet.views.TitleView;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private final Phone phone = new Phone();

	private MoreActivity more;

	@Before
	public void openMoreFromItsTab() {
		// A stored UID lets About show it; first_login false marks the first start as done, as in
		// the other tests.
		prefs().edit().putBoolean("first_login", false).putString("UID", "U-20111207-42").commit();
		Main main = dashboard(phone);
		// The fourth child of the menu bar opens More.
		tap(main.menuBar.getChildAt(3), 10, 10);
		more = (MoreActivity) phone.serve();
	}

	/** Taps a row of More and answers the screen it opens, which the user then leaves. */
	private Activity row(int id) {
		// Finishing the opened screen and serving again brings More back on top before the next
		// row is tapped.
		more.findViewById(id).performClick();
		Activity top = phone.serve();
		top.finish();
		phone.serve();
		return top;
	}

	@Test
	public void moreRowsOpenUpdateCheckSettingsFeedbackRecommendAndAbout() throws Exception {
		more.findViewById(R.id.item_update).performClick();
		idle();
		assertTrue(texts(more.progressDialog.getWindow().getDecorView()).contains("Checking for updates, please wait..."));
		// The dialog closes when the check ends, which is polled for up to ten seconds.
		assertTrue("the check ends", within(phone, 10000, () -> !more.progressDialog.isShowing()));

		assertEquals(SettingActivity.class, row(R.id.item_setting).getClass());
		assertEquals(FeedBackActivity.class, row(R.id.item_feedback).getClass());

		more.findViewById(R.id.item_tjhy).performClick();
		// The recommendation starts no screen of the app: it hands the system an SMS draft with
		// the recommend text and no recipient.
		Intent sms = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals(app().getString(R.string.recommendtext), sms.getStringExtra("sms_body"));

		assertEquals(AboutActivity.class, row(R.id.item_about).getClass());
		// After every row has been tried, More itself is still open.
		assertFalse(more.isFinishing());
	}

	private AboutActivity about() {
		more.findViewById(R.id.item_about).performClick();
		return (AboutActivity) phone.serve();
	}

	/**
	 * Reading the next started intent also takes it off the queue, so successive links each see
	 * their own.
	 */
	private static Intent opened(View link) {
		link.performClick();
		return shadowOf(app()).getNextStartedActivity();
	}

	@Test
	@Config(qualifiers = "zh")
	public void aboutShowsVersionAndUidAndOpensItsLinks() {
		AboutActivity about = about();
		View content = about.findViewById(android.R.id.content);
		String texts = texts(content);
		// The version line comes first and the UID is shown in brackets.
		assertTrue(texts, texts.startsWith("Version: 1.5.0\n"));
		assertTrue(texts, texts.contains("User ID:[U-20111207-42]\n"));

		LinearLayout column = find(content, LinearLayout.class);
		// Child 0 of the column is passed over; children 1 to 3 are the website, mail and weibo
		// rows, each with its link at index 1.
		LinearLayout website = (LinearLayout) column.getChildAt(1), mail = (LinearLayout) column.getChildAt(2),
				weibo = (LinearLayout) column.getChildAt(3);
		Intent web = opened(website.getChildAt(1));
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The web intent must open exactly the address the link shows, and the mail intent must
		// address the mail text shown.
		assertEquals(((TextView) website.getChildAt(1)).getText().toString(), web.getDataString());
		Intent compose = opened(mail.getChildAt(1));
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertEquals("mailto:" + ((TextView) mail.getChildAt(1)).getText(), compose.getDataString());
		// The weibo row's links are images at indexes 1 and 2, each opening its own site.
		assertTrue(weibo.getChildAt(1) instanceof ImageView);
		assertEquals("http://weibo.com/", opened(weibo.getChildAt(1)).getDataString());
		assertEquals("http://t.qq.com/", opened(weibo.getChildAt(2)).getDataString());
	}

	@Test
	public void aTitleViewFromALayoutWithoutItsTitleShowsTheDefault() {
		// Built with an empty attribute set, so the view has no title of its own and must fall
		// back to the default one.
		String drawn = drawn(new TitleView(more, Robolectric.buildAttributeSet().build()));
		assertTrue(drawn, drawn.contains("\nFlowmeter\n"));
	}

	@Test
	public void aboutHasNoWeiboRowOutsideChinese() {
		String texts = texts(about().findViewById(android.R.id.content));
		// Without the Chinese configuration the weibo row is absent, while the UID line stays.
		assertFalse(texts, texts.contains("Weibo:"));
		assertTrue(texts, texts.contains("User ID:[U-20111207-42]\n"));
	}
}
