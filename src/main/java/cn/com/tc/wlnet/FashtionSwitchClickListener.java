/*
 * Handles the Wi-Fi switch. It unchecks mobile data if that was on, disables the Wi-Fi switch,
 * applies its checked state, then starts WifiStateWaitThread, which messages the activity's
 * handler when the radio settles.
 */
package cn.com.tc.wlnet;

import android.view.View;

class FashtionSwitchClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionSwitchClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		if (activity.cbGprsSwitch.isChecked()) {
			 activity.cbGprsSwitch.setChecked(false);
             activity.listenDataState();
		}
		// Disabled here so the switch cannot be toggled again while the radio is changing state.
		activity.cbWifiSwitch.setEnabled(false);
		activity.cbWifiSwitch.isChecked();
		activity.setWifiEnabled(activity.cbWifiSwitch.isChecked());
		
		Thread t = new WifiStateWaitThread(this);
		t.start();
	}

}
