package cn.com.tc.wlnet;

import android.view.View;

class QLocationItemTwoClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationItemTwoClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	/**
	 * The city list is built from the current province index.
	 */
	public void onClick(View v) {
		int index = activity.provinceIndex;
		String[] items = activity.buildItems(index, 2);
		View titleView = activity.buildTitleView(activity.getResources().getString(
				R.string.location_text10));
		// Choice 2 tells the dialog listener to update the city index.
		activity.showSelectionDialog(items, titleView, 2);
	}

}
