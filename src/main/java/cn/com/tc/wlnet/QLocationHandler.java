/*
 * Drives the location query on the UI thread. 88881 shows a progress dialog and starts the query,
 * while 88882 starts it without one. 88883 closes the dialog and shows the returned text, and
 * 88884 shows the location_text3 message and closes the dialog.
 */
package cn.com.tc.wlnet;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

class QLocationHandler extends Handler {

	final QLocationActivity activity;
	
	QLocationHandler(QLocationActivity activity){
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
        if(88881 == msg.what) {
        	activity.progressDialog = ProgressDialog.show(activity,
        			activity.getResources().getString(R.string.location_text1),
        			activity.getResources().getString(R.string.location_text2));
        	activity.startQuery();
        } else if(88882 == msg.what) {
         	activity.startQuery();
        } else if(88883 == msg.what) {
        	String info = (String)msg.obj;
			// The dialog may be null, for instance when the query began with 88882.
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			if (info != null) {
				activity.showMessageDialog(info);
				
			}
        } else if(88884 == msg.what) {
        	activity.showMessageDialog(activity.getResources().getString(
        	R.string.location_text3));
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
        }
    }
}
