package cn.com.tc.wlnet;

import android.view.View;

class QLocationItemTwoClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationItemTwoClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The district list is built from the current city index.
	 */
	public void onClick(View v) {
		int index = activity.cityIndex;
		String[] items = activity.buildItems(index, 2);
		View titleView = activity.buildTitleView(activity.getResources().getString(
				R.string.location_text10));
		// Choice 2 tells the dialog listener to update the district index.
		activity.showSelectionDialog(items, titleView, 2);
	}

}
