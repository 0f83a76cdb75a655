/*
 * Bottom navigation for the Fashtion screen. The clicked view's tag picks Main, SpeedActivity or
 * MoreActivity, and each switch clears the highlight of bar button 2, starts the target and
 * finishes this activity.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class FashtionNavClickListener implements View.OnClickListener {

	final FashtionActivity activity;
	FashtionNavClickListener(FashtionActivity activity){
		this.activity = activity;
	}
	public void onClick(View v) {
		// Each nav view must carry an Integer tag, since a missing tag fails on unboxing. Tag 7896
		// and unknown tags do nothing.
		int id = (Integer) v.getTag();
		if (id == 7890) {
			activity.menuBar.setButtonHighlighted(false, 2);
			Intent i = new Intent(activity, Main.class);
			activity.startActivity(i);
			activity.finish();
		} else if (id == 7891) {
			activity.menuBar.setButtonHighlighted(false, 2);
			Intent i = new Intent(activity, SpeedActivity.class);
			activity.startActivity(i);
			activity.finish();
		} else if (id == 7896) {
		} else if (id == 7897) {
			activity.menuBar.setButtonHighlighted(false, 2);
			Intent i = new Intent(activity, MoreActivity.class);
			activity.startActivity(i);
			activity.finish();
		}

	}
}
