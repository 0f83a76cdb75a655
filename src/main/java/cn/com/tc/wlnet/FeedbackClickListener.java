/*
 * Opens FeedBackActivity from MoreActivity without finishing it, so Back returns to the More
 * screen.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

class FeedbackClickListener implements View.OnClickListener{
	
	MoreActivity activity;
	
	FeedbackClickListener(MoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FeedBackActivity.class);
		activity.startActivity(intent);
	}
	
}
