/*
 * Click listener that sends code 600012 to the activity's handler. MoreActivityHandler maps that
 * code to showing a progress dialog and starting the check.
 */
package cn.com.tc.wlnet;

import android.view.View;

class MoreStartClickListener implements View.OnClickListener {

	final MoreActivity activity;
	MoreStartClickListener(MoreActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		 activity.handler.sendEmptyMessage(600012);	
	}
}
