/*
 * Click listener that sends 88881 to the activity's handler. QLocationHandler maps that code to a
 * progress dialog and a new query.
 */
package cn.com.tc.wlnet;

import android.view.View;

class QLocationRefreshClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationRefreshClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		//刷新
    	 activity.handler.sendEmptyMessage(88881);
	}
}
