/*
 * Checks the cold start on the Phone's clock: the launcher activity is the splash, it is still
 * showing after 1 s, and it gives way to Main by 2 s.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.com.tc.wlnet.core.NetWorkService;
import cn.com.tc.wlnet.stubs.Phone;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherReachesTheDashboardAfterTheSplash() {
		// With main_guide false the guide is skipped, so Main comes straight after the splash.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("main_guide", false).commit();
		Phone phone = new Phone();
		Activity splash = phone.launch();
		assertEquals(LogoActivity.class, splash.getClass());
		assertEquals(LogoActivity.class, phone.run(1000).getClass());
		Activity main = phone.run(1000);
		assertEquals(Main.class, main.getClass());
		// The splash finishes itself once it hands over to Main.
		assertTrue(splash.isFinishing());
		assertNotNull("the Application started the traffic service", NetWorkService.getInstance());
		assertNotNull(((Main) main).menuBar.getParent());
	}
}
