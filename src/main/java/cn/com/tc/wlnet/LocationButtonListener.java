/*
 * Opens QLocationActivity's selection dialog, titled by location_text14. Its items are built from
 * the current carrierIndex, and 4 is passed both to buildItems and as the dialog code.
 */
package cn.com.tc.wlnet;

import android.view.View;

class LocationButtonListener implements View.OnClickListener{
	
	QLocationActivity activity;
	
	LocationButtonListener(QLocationActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.showSelectionDialog(activity.buildItems(activity.carrierIndex, 4),
				activity.buildTitleView(activity.getResources().getString(R.string.location_text14)), 4);
	}
	
}
