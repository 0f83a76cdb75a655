package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class UpdateConfirmListener implements DialogInterface.OnClickListener{
	
	QUpdateDialog dialog;
	
	UpdateConfirmListener(QUpdateDialog dialog){
		this.dialog = dialog;
	}

	/**
	 * Opens the download link of the new version, then closes the update screen.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(this.dialog.downloadPath)));
		this.dialog.finish();
	}
	
}
