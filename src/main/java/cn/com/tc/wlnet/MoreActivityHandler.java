/*
 * Drives the More screen's check on the UI thread. 600012 shows a progress dialog and starts the
 * check, while 600013 starts it without a dialog. 60014 closes the dialog and shows the returned
 * text, and 60015 shows the more_text3 message and closes the dialog.
 */
package cn.com.tc.wlnet;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class MoreActivityHandler extends Handler {

	final MoreActivity activity;
	
	MoreActivityHandler(MoreActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 600012:
			activity.progressDialog = ProgressDialog.show(activity,
					activity.getResources().getString(
							R.string.more_text1), activity.getResources().getString(
							R.string.more_text2));
			activity.startCheck();
			break;
		case 600013:
			activity.startCheck();
			break;
		case 60014:
			String info = (String) msg.obj;
			// The dialog may be null, for instance when the check began with 600013.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (info != null) {
				activity.showMessage(info);
				
			}
			break;
		case 60015:
			activity.showMessage(activity.getResources().getString(R.string.more_text3));
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			break;
		default:
			break;

		}
	}
}
