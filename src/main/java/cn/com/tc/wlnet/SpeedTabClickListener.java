/*
 * Tab bar listener for SpeedActivity: tags 7890, 7896 and 7897 unhighlight button 1 and replace
 * this screen with Main, FashtionActivity or MoreActivity. Tag 7891 and unknown tags do nothing.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class SpeedTabClickListener implements android.view.View.OnClickListener{

	SpeedActivity activity;
	
	SpeedTabClickListener(SpeedActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer, as with the other tab listeners.
		int tag = (Integer) v.getTag();
		if (tag == 7890) {
			activity.menuBar.setButtonHighlighted(false, 1);
			Intent intent = new Intent(activity, Main.class);
			activity.startActivity(intent);
			activity.finish();
		}else if (tag == 7891) {
			// MoreTabClickListener uses tag 7891 to open SpeedActivity, so here it is the current
			// screen's own tab and is ignored.
			return;
		} else if (tag == 7896) {
			activity.menuBar.setButtonHighlighted(false, 1);
			Intent intent = new Intent(activity, FashtionActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if(tag == 7897){
			activity.menuBar.setButtonHighlighted(false, 1);
			Intent intent = new Intent(activity, MoreActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
}
