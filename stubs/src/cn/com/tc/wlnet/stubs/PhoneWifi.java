package cn.com.tc.wlnet.stubs;

import android.content.Intent;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

/**
 * Stand-in for the phone's Wi-Fi service announcing its changes, which Robolectric doesn't give:
 * a shadow of WifiManager that keeps all of Robolectric's ShadowWifiManager and, when Wi-Fi is
 * switched to another state, sends the WIFI_STATE_CHANGED broadcast with the new and the previous
 * state, as Android does (the Wi-Fi widget shows its state from it). Installed for every run and
 * test by src/test/resources/robolectric.properties.
 */
@Implements(WifiManager.class)
public class PhoneWifi extends ShadowWifiManager {

	@Implementation
	protected boolean setWifiEnabled(boolean enabled) {
		int previous = getWifiState();
		boolean done = super.setWifiEnabled(enabled);
		if (getWifiState() != previous)
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION)
					.putExtra(WifiManager.EXTRA_WIFI_STATE, getWifiState())
					.putExtra(WifiManager.EXTRA_PREVIOUS_WIFI_STATE, previous));
		return done;
	}
}
