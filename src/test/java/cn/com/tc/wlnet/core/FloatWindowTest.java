/*
 * Checks the floating window that NetWorkService adds over the screen, found among
 * WindowManagerGlobal's views by its TYPE_SYSTEM_ERROR window type. Settings switch 0 shows and
 * removes it. After a 3000 ms poll with no traffic it shows 30.00MB remaining, and once traffic
 * flows it shows a speed ending in B/S. A drag moves the window by the finger's travel, while a
 * touch that barely moves opens SettingActivity. With the switch stored as on, a freshly created
 * service brings the window back.
 */
package cn.com.tc.wlnet.core;

import static cn.com.tc.wlnet.Screens.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.tc.wlnet.SettingActivity;

/** The floating speed / remaining-traffic window that NetWorkService puts over the screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest extends ServiceCase {

	/** The floating window on the screen, or null. */
	private static View floatingWindow() {
		// The first view whose window type is TYPE_SYSTEM_ERROR is taken as the floating window.
		for (View view : WindowManagerGlobal.getInstance().getWindowViews())
			if (((WindowManager.LayoutParams) view.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_SYSTEM_ERROR)
				return view;
		return null;
	}

	private static void touch(View view, int action, float x, float y) {
		// MotionEvent.obtain takes down time, event time, action, x, y and meta state.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void theSettingsSwitchShowsTheWindowWithRemainingTrafficOrSpeed() throws Exception {
		// A real rmnet0 interface on subnet 47, whose counters the service reads.
		Link rmnet0 = link("rmnet0", 47);
		service();
		Activity settings = settings();
		assertNull(floatingWindow());
		tapSwitch(settings, 0);
		View window = floatingWindow();
		assertNotNull(window);
		phone.run(3000);
		TextView text = find(window, TextView.class);
		assertEquals("30.00MB", text.getText().toString());
		rmnet0.send(100);
		phone.run(3000);
		// After 100 datagrams of 1000 bytes, the next sample switches the text from remaining
		// traffic to speed.
		assertTrue(text.getText().toString().endsWith("B/S"));
		tapSwitch(settings, 0);
		// Serving lets the removal the switch caused take effect.
		phone.serve();
		assertNull(floatingWindow());
	}

	@Test
	public void theWindowFollowsADragAndATapOpensSettings() throws Exception {
		service();
		Activity settings = settings();
		tapSwitch(settings, 0);
		settings.finish(); // back to the home screen, the window stays
		View window = floatingWindow();
		Rect frame = new Rect();
		// frame.top is the offset of the visible frame, which the window subtracts from raw y.
		window.getWindowVisibleDisplayFrame(frame);
		touch(window, MotionEvent.ACTION_DOWN, 20, 10);
		// The finger goes down at 20,10 and moves to 220,310. The window's x becomes 220 - 20 =
		// 200, and its y becomes 310 - 10 - frame.top.
		touch(window, MotionEvent.ACTION_MOVE, 220, 310);
		touch(window, MotionEvent.ACTION_UP, 220, 310);
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) floatingWindow().getLayoutParams();
		assertEquals(200, params.x);
		assertEquals(300 - frame.top, params.y);
		// A drag opens no screen.
		assertNull(phone.serve());
		touch(window, MotionEvent.ACTION_DOWN, 20, 10);
		// Moving only 2 px each way counts as a tap.
		touch(window, MotionEvent.ACTION_UP, 22, 12);
		assertEquals(SettingActivity.class, phone.serve().getClass());
	}

	@Test
	public void aRestartedServiceShowsTheSwitchedOnWindowAgain() {
		prefs.edit().putBoolean("float_window_switch", true).commit();
		service();
		View window = floatingWindow();
		assertNotNull(window);
		phone.run(3000);
		assertEquals("30.00MB", find(window, TextView.class).getText().toString());
	}
}
