/*
 * Opens a second weibo site's front page through an ACTION_VIEW intent, started from the about
 * screen passed in, whenever its view is tapped; the tapped view is not used.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class TencentWeiboClickListener implements View.OnClickListener{
	
	AboutActivity activity;
	
	TencentWeiboClickListener(AboutActivity activity){
		this.activity = activity;
	}

	/**
	 * Opens the Tencent weibo site.
	 */
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://t.qq.com/")));
	}
	
}
