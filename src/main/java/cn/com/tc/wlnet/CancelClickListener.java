/*
 * Dialog button listener whose click only cancels the dialog it belongs to, closing it without any
 * other action.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class CancelClickListener implements
		android.content.DialogInterface.OnClickListener {

	CancelClickListener(PackageAppActivity iActivity) {
		this.activity = iActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();

	}

	private PackageAppActivity activity;

}
