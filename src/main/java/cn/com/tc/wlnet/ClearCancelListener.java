/*
 * Dialog button listener for PackageDayActivity that only cancels the dialog, leaving the package
 * traffic data untouched.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener{
	
	PackageDayActivity activity;
	
	ClearCancelListener(PackageDayActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
	
}
