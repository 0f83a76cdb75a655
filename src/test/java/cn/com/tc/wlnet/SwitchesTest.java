/*
 * Runs the Switches tab on a fresh Phone for each test: switches() launches the app, waits out the
 * splash and taps the menu item tagged 7896. The tests act through the tab's checkboxes and
 * buttons. They check the shadowed TelephonyManager and WifiManager, the APN rows in the telephony
 * carriers provider, toasts and started activities. Operator codes, network types and airplane
 * mode are set before switches() so the screen finds them when it opens.
 */
package cn.com.tc.wlnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.ListView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import cn.com.tc.wlnet.core.ApnManager;
import cn.com.tc.wlnet.core.SimInfo;
import cn.com.tc.wlnet.stubs.ApnStore;
import cn.com.tc.wlnet.stubs.Phone;
import unnamed.TrafficUtils;
import unnamed.XmlNode;
import unnamed.XmlTreeParser;

/** The Switches tab: mobile data and Wi-Fi switches, airplane mode, APN presets, backup and restore. */
@RunWith(RobolectricTestRunner.class)
public class SwitchesTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
	private final WifiManager wifi = app.getSystemService(WifiManager.class);
	/**
	 * Set by switches(); tests that never open the tab leave it null.
	 */
	private Phone phone;

	/** Each test is a new start of the app, but ApnManager keeps its operator checks in statics. */
	@Before
	public void freshProcess() throws Exception {
		// Each flag is set back to null through reflection, as in a new process.
		for (String flag : new String[] { "cmccFlag", "unicomFlag", "telecomFlag" }) {
			Field field = ApnManager.class.getDeclaredField(flag);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** Starts the app and opens the Switches tab from the dashboard, as a user does. */
	private FashtionActivity switches() {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("main_guide", false).commit();
		phone = new Phone();
		phone.launch();
		Main main = (Main) phone.run(2000);
		// The menu item tagged 7896 opens the Switches tab; serve answers the screen it starts.
		main.menuBar.findViewWithTag(7896).performClick();
		return (FashtionActivity) phone.serve();
	}

	/** Opens the Create APN menu and chooses its item at the given place. */
	private void choosePreset(FashtionActivity screen, int item) {
		screen.btnCreateApn.performClick();
		// The Create APN menu is the latest dialog; the unicom test shows its items change with
		// the operator and network type.
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		shadowOf(menu).performItemClick(item);
		phone.serve();
	}

	private int apnRows() {
		// Counts every APN row whatever its operator, so a saved duplicate would show as an extra
		// row.
		Cursor rows = app.getContentResolver().query(Uri.parse("content://telephony/carriers"), null, null, null, null);
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	@Test
	public void dataCheckboxShowsAndSwitchesMobileDataAndTurnsWifiOff() {
		// Data is set connected before the tab opens, so both boxes start checked.
		shadowOf(telephony).setDataState(TelephonyManager.DATA_CONNECTED);
		FashtionActivity screen = switches();
		assertTrue(screen.cbGprsSwitch.isChecked());
		assertTrue(screen.cbWifiSwitch.isChecked());

		screen.cbGprsSwitch.performClick();
		// run(0) runs what the click posted without moving the clock.
		phone.run(0);
		assertEquals(TelephonyManager.DATA_DISCONNECTED, telephony.getDataState());
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
		assertFalse(screen.cbWifiSwitch.isChecked());

		screen.cbGprsSwitch.performClick();
		// While data is connecting the box stays disabled; running the looper completes the
		// connection and enables it again.
		assertFalse("waits for the connection", screen.cbGprsSwitch.isEnabled());
		assertEquals(TelephonyManager.DATA_CONNECTING, telephony.getDataState());
		phone.run(0);
		assertEquals(TelephonyManager.DATA_CONNECTED, telephony.getDataState());
		assertTrue(screen.cbGprsSwitch.isEnabled());
		assertTrue(screen.cbGprsSwitch.isChecked());
	}

	@Test
	public void wifiCheckboxSwitchesWifiAndIsEnabledAgainOnceTheStateSettles() throws Exception {
		FashtionActivity screen = switches();
		screen.cbWifiSwitch.performClick();
		assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiState());
		assertFalse(screen.cbWifiSwitch.isEnabled());
		// Polls for up to 500 × 10 ms = 5 s, serving the looper each time, because the state is
		// watched from another thread.
		for (int i = 0; i < 500 && !screen.cbWifiSwitch.isEnabled(); i++) {
			Thread.sleep(10);
			phone.serve();
		}
		assertTrue("WifiStateWaitThread saw Wi-Fi off", screen.cbWifiSwitch.isEnabled());
	}

	@Test
	@Config(qualifiers = "zh")
	public void airplaneModeDisablesTheSwitchesWithItsNotice() {
		ShadowSettings.setAirplaneMode(true);
		FashtionActivity screen = switches();
		assertFalse(screen.cbGprsSwitch.isEnabled());
		assertFalse(screen.cbWifiSwitch.isEnabled());
		assertFalse(screen.btnCreateApn.isEnabled());
		assertEquals(app.getString(R.string.flymode), ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "zh")
	public void presetSavesTheCarriersApnOnceAndMakesItPreferred() {
		// The operator code is set before the tab opens.
		shadowOf(telephony).setNetworkOperator("46000");
		FashtionActivity screen = switches();
		choosePreset(screen, 0);
		SimInfo preferred = ApnManager.getDefaultApn(app);
		assertEquals("cmnet", preferred.getApn());
		assertEquals(app.getString(R.string.net1), preferred.getName());

		// A second save of the same preset toasts apntext and adds no row.
		choosePreset(screen, 0);
		assertEquals(app.getString(R.string.apntext), ShadowToast.getTextOfLatestToast());
		assertEquals(1, apnRows());
		choosePreset(screen, 2);
		choosePreset(screen, 2);
		assertEquals("the MMS preset once too", 2, apnRows());
	}

	@Test
	@Config(qualifiers = "zh")
	public void telecomPresetsSayTheyExistTheSecondTime() {
		shadowOf(telephony).setNetworkOperator("46003");
		FashtionActivity screen = switches();
		for (int item : new int[] { 0, 1, 0, 1 })
			choosePreset(screen, item);
		// Only the two repeats toast; the first saves of items 0 and 1 add the two rows.
		assertEquals(2, ShadowToast.shownToastCount());
		assertEquals(app.getString(R.string.apntext), ShadowToast.getTextOfLatestToast());
		assertEquals(2, apnRows());
	}

	@Test
	@Config(qualifiers = "zh")
	public void unicomOn3gOffersAndSavesThe3gPresets() {
		shadowOf(telephony).setNetworkOperator("46001");
		// UMTS together with this operator code brings the 3G items into the menu.
		shadowOf(telephony).setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
		FashtionActivity screen = switches();
		screen.btnCreateApn.performClick();
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals(app.getString(R.string.net2), menu.getAdapter().getItem(0).toString());
		assertEquals(app.getString(R.string.wap2), menu.getAdapter().getItem(1).toString());
		assertEquals(app.getString(R.string.mms2), menu.getAdapter().getItem(2).toString());
		shadowOf(menu).performItemClick(1);
		// No serve is needed, as the check follows the item click directly.
		assertEquals("3gwap", ApnManager.getDefaultApn(app).getApn());
	}

	@Test
	@Config(qualifiers = "zh")
	public void backupWritesTheApnsAndRestoreBringsThemBackAndOpensApnSettings() throws Exception {
		// Deleted first, so the read below sees only this run's backup.
		File backup = new File("/sdcard/apnlist.xml");
		backup.delete();
		shadowOf(telephony).setNetworkOperator("46000");
		FashtionActivity screen = switches();
		choosePreset(screen, 1);
		screen.findViewById(R.id.btn_backup_apn).performClick();
		assertEquals(app.getString(R.string.save), ShadowToast.getTextOfLatestToast());
		assertTrue(new String(Files.readAllBytes(backup.toPath()), StandardCharsets.UTF_8).contains("<apn>cmwap</apn>"));

		// Swaps in an empty carriers store, so restore has to bring the cmwap row back from the
		// file.
		Robolectric.setupContentProvider(ApnStore.class, "telephony"); // the phone's APNs are gone
		assertNull(ApnManager.queryApns(app, app.getString(R.string.wap1), "cmwap"));
		screen.findViewById(R.id.btn_restore_apn).performClick();
		assertEquals(1, ApnManager.queryApns(app, app.getString(R.string.wap1), "cmwap").size());
		assertEquals(app.getString(R.string.restoreok), ShadowToast.getTextOfLatestToast());
		// After a restore the platform's APN settings screen is started.
		Intent settings = shadowOf(app).getNextStartedActivity();
		assertEquals("com.android.settings.ApnSettings", settings.getComponent().getClassName());
	}

	@Test
	public void apnTypeFollowsThePreferredApn() {
		assertNull("no APN store answers", ApnManager.queryApns(app, "wap", "cmwap"));
		// The null check above runs before any Phone exists in this test; from here the carriers
		// store answers, empty at first.
		new Phone();
		assertEquals("mobile, no APN", -1, TrafficUtils.getApnType(app));
		// A preferred cmwap APN reads as type 0 with wap active; a preferred cmnet one reads as 1
		// with wap not active.
		ApnManager.saveApn(app, ApnManager.createCmwapApn(app, "wap"), true);
		assertEquals(0, TrafficUtils.getApnType(app));
		assertTrue(ApnManager.isWapActive(app));
		ApnManager.saveApn(app, ApnManager.createCmnetApn(app, "net"), true);
		assertEquals(1, TrafficUtils.getApnType(app));
		assertFalse(ApnManager.isWapActive(app));
		// A row holding nothing but that proxy, made preferred through preferapn, also reads as
		// type 0.
		ContentValues phoneWap = new ContentValues();
		phoneWap.put("proxy", "10.0.0.172"); // the form a phone's own APN list holds
		Uri row = app.getContentResolver().insert(Uri.parse("content://telephony/carriers"), phoneWap);
		phoneWap.clear();
		// preferapn takes the new row's id from the last segment of the uri that insert returned.
		phoneWap.put("apn_id", row.getLastPathSegment());
		app.getContentResolver().update(Uri.parse("content://telephony/carriers/preferapn"), phoneWap, null, null);
		assertEquals(0, TrafficUtils.getApnType(app));
	}

	@Test
	public void aMalformedBackupEndsItsParseWithNoTree() throws Exception {
		FutureTask<XmlNode> parse = new FutureTask<XmlNode>(
				() -> new XmlTreeParser().parse(new ByteArrayInputStream("<apns><apn></apns>".getBytes(StandardCharsets.UTF_8))));
		new Thread(parse).start();
		// The parse runs on its own thread with at most 10 s to finish, so a parse that never ends
		// fails the test by timeout; a finished parse must return null.
		assertNull(parse.get(10, TimeUnit.SECONDS));
	}
}
