/*
 * Waits in the background for the Wi-Fi radio to settle after FashtionSwitchClickListener changes
 * it. It ends by sending an empty message 0 to the activity's handler.
 */
package cn.com.tc.wlnet;

import android.content.Context;
import android.net.wifi.WifiManager;

class WifiStateWaitThread extends Thread {

	final FashtionSwitchClickListener owner;
	WifiManager wifiManager;
	WifiStateWaitThread(FashtionSwitchClickListener owner){
		this.owner = owner;
	}
	public void run() {
		wifiManager = (WifiManager) owner.activity.getSystemService(Context.WIFI_SERVICE);
		long time = 0;
		while(time < 30000) {
			// Stops once the state is fully enabled or fully disabled. With one-second sleeps and
			// a limit of 30000, it polls at most 30 times.
			if(wifiManager.getWifiState()==WifiManager.WIFI_STATE_ENABLED
					||wifiManager.getWifiState()==WifiManager.WIFI_STATE_DISABLED) break;
			try{
				Thread.sleep(1000);
			}catch(InterruptedException e){
				break;
			}
			time += 1000;
		}
		// Sent whether the radio settled, the wait timed out or the sleep was interrupted.
		owner.activity.handler.sendEmptyMessage(0);
	}
}
