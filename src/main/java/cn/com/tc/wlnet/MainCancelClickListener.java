/*
 * Dialog button listener that cancels the dialog it belongs to, whichever button index was
 * pressed.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;

class MainCancelClickListener implements DialogInterface.OnClickListener {

	final Main main;
	MainCancelClickListener(Main main){
		this.main = main;
	}
	
	public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
		}
}
