/*
 * Start button of SpeedActivity: shows the traffic warning with speed_text12 and code 1, the mode
 * in which SpeedDialogClickListener starts a default-site test.
 */
package cn.com.tc.wlnet;

import android.view.View;

class SpeedStartClickListener implements View.OnClickListener{
	
	SpeedActivity activity;
	
	SpeedStartClickListener(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showTrafficWarningDialog(activity.getResources().getString(R.string.speed_text12), 1);
	}
	
}
