/*
 * Click listener for SettingActivity that opens one of two setup screens, chosen by the
 * first_location flag in the activity's preferences.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class FirstLaunchNavListener implements View.OnClickListener{
	
	SettingActivity activity;
	
	FirstLaunchNavListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A missing key counts as true, so until the flag is written the user lands on
		// QLocationActivity.
		if(activity.prefs.getBoolean("first_location", true)){
			Intent intent = new Intent(activity, QLocationActivity.class);
			activity.startActivity(intent);
		}else{
			Intent intent = new Intent(activity, QCommandActivity.class);
			activity.startActivity(intent);
		}
	}
	
}
