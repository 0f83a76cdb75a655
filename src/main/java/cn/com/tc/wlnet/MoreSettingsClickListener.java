/*
 * Opens SettingActivity from MoreActivity without finishing it, so Back returns to the More
 * screen.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class MoreSettingsClickListener implements View.OnClickListener{
	
	MoreActivity activity;
	
	MoreSettingsClickListener(MoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SettingActivity.class);
		activity.startActivity(intent);
	}
	
}
