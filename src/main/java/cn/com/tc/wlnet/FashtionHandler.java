/*
 * Re-enables the Wi-Fi switch on every message. Because it overrides dispatchMessage,
 * handleMessage and posted Runnables never run here.
 */
package cn.com.tc.wlnet;

import android.os.Handler;
import android.os.Message;

class FashtionHandler extends Handler {

	final FashtionActivity activity;
	FashtionHandler(FashtionActivity activity){
		this.activity = activity;
	}
	
	public void dispatchMessage(Message msg) {
		activity.cbWifiSwitch.setEnabled(true);
	}
}
