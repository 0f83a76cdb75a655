/*
 * Dialog button listener for SettingActivity whose switch has only a default branch, so no button
 * value triggers any action.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class EmptyDialogListener implements DialogInterface.OnClickListener{

	SettingActivity activity;
	
	EmptyDialogListener(SettingActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		default:
			break;
		}
	}
	
}
