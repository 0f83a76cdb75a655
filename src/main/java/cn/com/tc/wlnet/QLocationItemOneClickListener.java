package cn.com.tc.wlnet;

import android.view.View;

class QLocationItemOneClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationItemOneClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Choice 1 selects the city, and that resets the district.
	 */
	public void onClick(View v) {
		int index = activity.cityIndex; 
		String[] items = activity.buildItems(index, 1);
		View titleView = activity.buildTitleView(activity.getResources().getString(
				R.string.location_text8));
		activity.showSelectionDialog(items, titleView, 1);
	}
}
