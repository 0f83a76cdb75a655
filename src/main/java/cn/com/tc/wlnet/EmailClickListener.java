package cn.com.tc.wlnet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class EmailClickListener implements View.OnClickListener{
	
	AboutActivity activity;
	
	EmailClickListener(AboutActivity activity){
		this.activity = activity;
	}

	/**
	 * Composes a mail to the address shown beside the feedback label.
	 */
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@flowmeter.example")));
	}
	
}
