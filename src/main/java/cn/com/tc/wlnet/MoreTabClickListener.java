package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

/**
 * Tab bar listener for MoreActivity: tags 7890, 7891 and 7896 unhighlight menu button 3 and
 * replace this screen with Main, SpeedActivity or FashtionActivity. Any other tag, including this
 * screen's own, does nothing.
 */
class MoreTabClickListener implements android.view.View.OnClickListener{

	MoreActivity activity;
	
	MoreTabClickListener(MoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Each tab's tag must be an Integer; a missing tag makes the unboxing throw.
		int tag = (Integer) v.getTag();
		if (tag == 7890) {
			activity.menuBar.setButtonHighlighted(false, 3);
			Intent intent = new Intent(activity, Main.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (tag == 7891) {
			activity.menuBar.setButtonHighlighted(false, 3);
			Intent intent = new Intent(activity, SpeedActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} else if (tag == 7896) {
			activity.menuBar.setButtonHighlighted(false, 3);
			Intent intent = new Intent(activity, FashtionActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
