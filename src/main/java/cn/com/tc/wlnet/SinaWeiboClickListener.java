/*
 * Opens the weibo site's front page through an ACTION_VIEW intent, started from the about screen
 * given at construction, whenever its view is tapped.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SinaWeiboClickListener implements View.OnClickListener{
	
	AboutActivity activity;
	
	SinaWeiboClickListener(AboutActivity activity){
		this.activity = activity;
	}

	/**
	 * Opens the Sina weibo site.
	 */
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://weibo.com/")));
	}
	
}
