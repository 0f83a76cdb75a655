/*
 * Confirm button of the clear-data dialog: it hands PackageDayActivity's handler message 123321,
 * which empties the package traffic lists.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class ClearConfirmListener implements DialogInterface.OnClickListener{
	
	PackageDayActivity activity;
	
	ClearConfirmListener(PackageDayActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// handleMessage is called directly rather than sent, so the clear runs at once on this
		// thread, before the dialog closes.
		activity.handler.handleMessage(activity.handler.obtainMessage(123321));
		dialog.cancel();
	}
	
}
