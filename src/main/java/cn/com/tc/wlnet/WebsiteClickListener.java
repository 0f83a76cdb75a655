package cn.com.tc.wlnet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class WebsiteClickListener implements View.OnClickListener{
	
	AboutActivity activity;
	
	WebsiteClickListener(AboutActivity activity){
		this.activity = activity;
	}

	/**
	 * Opens the web address shown beside the link label.
	 */
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.flowmeter.example")));
	}
	
}
