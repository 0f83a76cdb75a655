/*
 * Finishes the QUpdateDialog it was built with. The dialog parameter shadows that field, so
 * this.dialog is needed to reach it.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class UpdateDismissListener implements DialogInterface.OnClickListener{
	
	QUpdateDialog dialog;
	
	UpdateDismissListener(QUpdateDialog dialog){
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.finish();
	}
	
}
