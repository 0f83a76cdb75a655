/*
 * Dialog button listener that calls the activity handler's message 10023 case directly on the
 * click thread, clearing package items, then cancels the dialog.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class ClearPackageClickListener implements
		android.content.DialogInterface.OnClickListener {

	ClearPackageClickListener(PackageAppActivity iActivity) {
		this.activity = iActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
			activity.handler
					.handleMessage(activity.handler
							.obtainMessage(10023));
		dialog.cancel();
	}

	private PackageAppActivity activity;

}
