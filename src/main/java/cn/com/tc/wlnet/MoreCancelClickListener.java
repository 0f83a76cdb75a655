/*
 * Dialog button listener that cancels the dialog it is attached to, for any button index.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

/** 取消  */
class MoreCancelClickListener implements DialogInterface.OnClickListener {

	final MoreActivity activity;
	MoreCancelClickListener(MoreActivity activity){
		this.activity = activity;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
