/*
 * Opens the SMS composer from MoreActivity with no recipient and the recommendtext string as the
 * message body.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class ShareSmsClickListener implements View.OnClickListener{
	
	MoreActivity activity;
	
	ShareSmsClickListener(MoreActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Uri smsToUri = Uri.parse("smsto:");
		try {
			Intent intent = new Intent(Intent.ACTION_SENDTO,
					smsToUri);
			intent.putExtra("sms_body",activity.getResources().getString(R.string.recommendtext));
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
