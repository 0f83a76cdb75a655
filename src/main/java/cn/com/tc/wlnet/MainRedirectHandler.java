/*
 * Handler for LogoActivity that, on any message, opens Main and finishes the logo screen.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class MainRedirectHandler extends Handler {
	
	LogoActivity activity;
	
	MainRedirectHandler(LogoActivity activity){
		this.activity = activity;
	}

	/**
	 * Overriding dispatchMessage skips handleMessage and posted Runnables, so whatever arrives,
	 * including a delayed post, only performs the redirect.
	 */
	@Override
	public void dispatchMessage(Message msg) {
		Intent in = new Intent(activity, Main.class);
		activity.startActivity(in);
		activity.finish();
	}

}
