/*
 * Tab bar listener for PackageDayActivity: only the tab tagged 7990 does anything, unhighlighting
 * button 1 and replacing this screen with PackageAppActivity.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class PackageTabClickListener implements android.view.View.OnClickListener{
	
	PackageDayActivity activity;
	
	PackageTabClickListener(PackageDayActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be an Integer; a missing tag makes the unboxing throw.
		int tag = (Integer) v.getTag();
		if (tag == 7990) {
			activity.menuBar.setButtonHighlighted(false, 1);
			Intent intent = new Intent(activity,
					PackageAppActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
	
}
