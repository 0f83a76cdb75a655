/*
 * Click listener that calls the activity's restoreApn on every click, whichever view fired it.
 */
package cn.com.tc.wlnet;

import android.view.View;

/** 恢复默认按钮 */

class FashtionScanClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionScanClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		activity.restoreApn();

	}
}
