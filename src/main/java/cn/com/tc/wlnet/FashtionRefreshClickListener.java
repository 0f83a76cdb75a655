/*
 * Click listener that calls the activity's backupApn on every click, whichever view fired it.
 */
package cn.com.tc.wlnet;

import android.view.View;

class FashtionRefreshClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionRefreshClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.backupApn();

	}
}
