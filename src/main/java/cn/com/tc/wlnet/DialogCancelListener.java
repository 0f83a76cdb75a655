/*
 * Dialog button listener for SpeedActivity that cancels the dialog and does nothing else, whatever
 * button was pressed.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener{
	
	SpeedActivity activity;
	
	DialogCancelListener(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
