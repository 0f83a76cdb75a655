package cn.com.tc.wlnet;

import android.view.View;

class FashtionToggleClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionToggleClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The data switch stays disabled until the phone listener reports DATA_CONNECTED.
	 */
	public void onClick(View v) {
			if (activity.gprsSwitch.isChecked()) {
				activity.gprsSwitch.setEnabled(false);
				activity.listenDataState();
			}
			if (activity.wifiSwitch.isChecked()) {
				activity.wifiSwitch.setChecked(false);
				activity.setWifiEnabled2(activity.wifiSwitch.isChecked());
			}
			 // Applies whatever state the data switch has after the checks above.
			 activity.setMobileDataEnabled(activity.gprsSwitch.isChecked()); 
		}

}
