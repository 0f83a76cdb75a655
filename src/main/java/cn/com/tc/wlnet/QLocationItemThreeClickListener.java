/*
 * Carrier selector that builds the choice list from the current carrier index. It shows the list
 * with choice code 3, the code QLocationChoiceDialogListener treats as a carrier pick that resets
 * the brand to 0.
 */
package cn.com.tc.wlnet;

import android.view.View;

class QLocationItemThreeClickListener implements View.OnClickListener {

	final QLocationActivity activity;
	QLocationItemThreeClickListener(QLocationActivity activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		int index = activity.carrierIndex;
		String[] items = activity.buildItems(index, 3);
		View titleView = activity.buildTitleView(activity.getResources().getString(
				R.string.location_text12));
		activity.showSelectionDialog(items, titleView, 3);
	}
}
