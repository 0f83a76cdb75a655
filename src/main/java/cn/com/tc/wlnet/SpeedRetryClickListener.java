package cn.com.tc.wlnet;

import android.view.View;

class SpeedRetryClickListener implements View.OnClickListener{
	
	SpeedActivity activity;
	
	SpeedRetryClickListener(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Uses code 2, which SpeedDialogClickListener turns into a long click on the choose-site
		// button.
		activity.showTrafficWarningDialog(activity.getResources().getString(R.string.speed_text12), 2);
	}
	
}
