/*
 * Dialog button listener that opens QCommandActivity only when its text equals the location_text5
 * string. It cancels the dialog in every case.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;

class QLocationConfirmDialogListener implements DialogInterface.OnClickListener {

	final QLocationActivity activity;
	final String text;
	QLocationConfirmDialogListener(QLocationActivity activity,String text){
		this.activity = activity;
		this.text = text;
	}
	
	public void onClick(DialogInterface dialog, int which) {
		// The text must not be null. It is compared with the resource string as resolved at click
		// time.
		if (text.equals(activity.getResources().getString(
				R.string.location_text5))) {
			Intent it = new Intent(activity, QCommandActivity.class);
			activity.startActivity(it);
		}
		dialog.cancel();
	}
}
