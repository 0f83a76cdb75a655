/*
 * Click listener that opens the activity's context menu for btnCreateApn, whichever view was
 * clicked.
 */
package cn.com.tc.wlnet;

import android.view.View;

/** 切换按钮 */

class FashtionContextMenuClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionContextMenuClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		activity.openContextMenu(activity.btnCreateApn);
	}
}
