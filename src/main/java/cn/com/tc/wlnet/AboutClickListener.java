/*
 * Opens AboutActivity on top of the MoreActivity it was built with, without finishing it, so Back
 * returns to the More screen.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener{
	
	MoreActivity activity;
	
	AboutClickListener(MoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AboutActivity.class);
		activity.startActivity(intent);
	}
	
}
