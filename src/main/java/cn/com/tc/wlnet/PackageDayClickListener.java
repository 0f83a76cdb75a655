/*
 * Menu-bar click listener for the package screen. A view tagged 7991 unhighlights button 0, opens
 * the daily package activity and finishes this one.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

final class PackageDayClickListener implements View.OnClickListener {
	PackageDayClickListener(PackageAppActivity iActivity) {
		this.activity = iActivity;
	}

	@Override
	public void onClick(View v) {
		// The tag must be a non-null Integer; the cast unboxes it before the switch.
		switch ((Integer) v.getTag()) {
		case 7991:
			activity.menuBar.setButtonHighlighted(false, 0);
			activity.startActivity(new Intent(activity,
					PackageDayActivity.class));
			activity.finish();
			break;
		default:
			break;
		}
	}

	private PackageAppActivity activity;
}
