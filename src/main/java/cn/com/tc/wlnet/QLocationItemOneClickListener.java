/*
 * Province selector that builds the choice list from the current province index. It shows the list
 * with choice code 1, the code QLocationChoiceDialogListener treats as a province pick.
 */
package cn.com.tc.wlnet;

import android.view.View;

class QLocationItemOneClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationItemOneClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	/**
	 * Choice 1 selects the province, and that resets the city.
	 */
	public void onClick(View v) {
		int index = activity.provinceIndex; 
		String[] items = activity.buildItems(index, 1);
		View titleView = activity.buildTitleView(activity.getResources().getString(
				R.string.location_text8));
		activity.showSelectionDialog(items, titleView, 1);
	}
}
