/*
 * Dialog button listener for MainHandler that opens SettingActivity from the handler's main
 * activity, whatever button was pressed.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;

class SettingNavListener implements DialogInterface.OnClickListener{
	
	MainHandler h;
	
	SettingNavListener(MainHandler h){
		this.h = h;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(h.main, SettingActivity.class);
		h.main.startActivity(intent);
	}
	
}
