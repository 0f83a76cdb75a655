/*
 * Dialog button listener for MainHandler: for any button it calls checkService on the handler's
 * main activity and then opens QLocationActivity from it.
 */
package cn.com.tc.wlnet;

import android.content.DialogInterface;
import android.content.Intent;

class LocationNavListener implements DialogInterface.OnClickListener{
	
	MainHandler h;
	
	LocationNavListener(MainHandler h){
		this.h = h;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		h.main.checkService();
		Intent intent = new Intent(h.main, QLocationActivity.class);
		h.main.startActivity(intent);
	}
	
}
