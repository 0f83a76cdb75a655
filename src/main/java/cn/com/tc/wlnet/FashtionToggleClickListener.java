/*
 * Handles the mobile data switch. Turning data on also turns Wi-Fi off, and mobile data follows
 * the switch's checked state.
 */
package cn.com.tc.wlnet;

import android.view.View;

class FashtionToggleClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionToggleClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
			if (activity.cbGprsSwitch.isChecked()) {
				// Stays disabled until a data-connected callback re-enables it, which
				// FashtionPhoneStateListener does.
				activity.cbGprsSwitch.setEnabled(false);
				activity.listenDataState();
			}
			if (activity.cbWifiSwitch.isChecked()) {
				activity.cbWifiSwitch.setChecked(false);
				// Wi-Fi is unchecked just before this call, so false is passed.
				activity.setWifiEnabled(activity.cbWifiSwitch.isChecked());
			}
			 activity.setMobileDataEnabled(activity.cbGprsSwitch.isChecked()); 
		}

}
