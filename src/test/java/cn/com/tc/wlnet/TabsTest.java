/*
 * Drives the menu-bar tabs the way a user taps them and checks that each tap finishes the current
 * screen and opens the next one. The next screen's bar must highlight only the tapped button. The
 * highlighted helper turns a bar into a string of 0s and 1s, one per button. The tab helper taps a
 * button, takes the screen the phone serves next and checks that the old one is finishing, so tabs
 * replace screens instead of stacking them.
 */
package cn.com.tc.wlnet;

import static cn.com.tc.wlnet.Screens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.menu.TMenuBar;
import cn.com.tc.wlnet.stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	/**
	 * Each test has its own Phone, whose serve() hands back the screen the app asked to start.
	 */
	private final Phone phone = new Phone();

	/** Which buttons of the bar draw their highlighted image (button n's is named by n), e.g. "0100". */
	private static String highlighted(TMenuBar bar, String image) {
		StringBuilder out = new StringBuilder();
		// Button i (counted from 0) is matched against the image formatted with i + 1. With
		// "option_%d_highlight" and the second of four buttons drawing its image, the result is
		// "0100".
		for (int i = 0; i < bar.getChildCount(); i++)
			out.append(drawn(bar.getChildAt(i)).contains("drawable/" + String.format(image, i + 1)) ? '1' : '0');
		return out.toString();
	}

	private Activity tab(Activity from, TMenuBar bar, int index) {
		// The tap lands at 10,10, inside the button's bounds.
		tap(bar.getChildAt(index), 10, 10);
		Activity to = phone.serve();
		// A tab switch must finish the screen it leaves rather than stack the new one on top of
		// it.
		assertTrue(from.isFinishing());
		return to;
	}

	@Test
	public void menuBarTabsOpenTheirScreensAndHighlightThem() {
		prefs().edit().putBoolean("first_login", false).commit();
		Main main = dashboard(phone);
		// The dashboard marks its own first button only.
		assertEquals("1000", highlighted(main.menuBar, "option_%d_highlight"));

		// The test visits tabs 1, 2 and 3, then wraps back to 0. Each cast also checks which
		// screen class a tab opens.
		SpeedActivity speed = (SpeedActivity) tab(main, main.menuBar, 1);
		assertEquals("0100", highlighted(speed.menuBar, "option_%d_highlight"));
		FashtionActivity switches = (FashtionActivity) tab(speed, speed.menuBar, 2);
		assertEquals("0010", highlighted(switches.menuBar, "option_%d_highlight"));
		MoreActivity more = (MoreActivity) tab(switches, switches.menuBar, 3);
		assertEquals("0001", highlighted(more.menuBar, "option_%d_highlight"));
		Main back = (Main) tab(more, more.menuBar, 0);
		assertEquals("1000", highlighted(back.menuBar, "option_%d_highlight"));
	}

	@Test
	public void packageTabsSwitchBetweenAppsAndDays() {
		dashboard(phone);
		// The start comes from the application rather than an activity, so Android requires
		// FLAG_ACTIVITY_NEW_TASK.
		app().startActivity(new Intent(app(), PackageAppActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		PackageAppActivity apps = (PackageAppActivity) phone.serve();
		// The package screens have a two-button bar with their own pressed images: "10" means the
		// apps button shows pressed.
		assertEquals("10", highlighted(apps.menuBar, "package_button%d_pressed"));

		PackageDayActivity days = (PackageDayActivity) tab(apps, apps.menuBar, 1);
		assertEquals("01", highlighted(days.menuBar, "package_button%d_pressed"));
		PackageAppActivity again = (PackageAppActivity) tab(days, days.menuBar, 0);
		assertEquals("10", highlighted(again.menuBar, "package_button%d_pressed"));
	}
}
