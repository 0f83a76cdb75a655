/*
 * Runs the main screen's start-up and refresh steps on the UI thread, keyed by message code. 90991
 * shows a progress dialog, 90992 closes it and handles the first launch, 90993 refreshes traffic,
 * 90990 opens the guide and 90994 checks the service. NetWorkWaitThread sends 90992 before 90993,
 * so first-launch handling runs before the refresh. Unknown codes do nothing.
 */
package cn.com.tc.wlnet;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import unnamed.TrafficUtils;

class MainHandler extends Handler {

	final Main main;
	MainHandler(Main main){
		this.main = main;
	}
	
	/**
	 * Because this overrides dispatchMessage instead of handleMessage, Runnables posted to this
	 * handler are not run.
	 */
	public void dispatchMessage(Message msg) {
		if(msg.what == 90991) {
			main.progressDialog = ProgressDialog.show(main,
					"", main.getResources().getString(R.string.progresstext));
			return;
		}
		if(msg.what == 90992) {
			// A dismiss error, for example when the window is already gone, is swallowed so the
			// first-launch steps still run.
			try {
			if (main.progressDialog != null
					&& main.progressDialog.isShowing())  {
				main.progressDialog.dismiss();
			}} catch(Exception e) {}
			
			// This runs on every 90992, not only on the first launch.
			main.initFirstLoginMonth();
			if (main.prefs.getBoolean("first_login", true)) {
				// first_login ends after the first start in every language; only zh or ZH gets the
				// dialog.
				SharedPreferences.Editor editor = main.prefs.edit();
				editor.putBoolean("first_login", false);
				editor.commit();
				if (TrafficUtils.getLanguageCode() != null
						&& ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh"
								.equals(TrafficUtils.getLanguageCode()))) {
					AlertDialog.Builder builder = new AlertDialog.Builder(main);
					builder.setTitle(R.string.first_builder_title);
					builder.setMessage(R.string.first_builder_message);
					builder.setPositiveButton(R.string.first_builder_ok,
							new SettingNavListener(this));
					builder.setNegativeButton(R.string.first_builder_exit,
							new LocationNavListener(this));
					builder.show();
				}
			}
			return;
		}
		if (msg.what == 90993) {
			main.refreshTraffic();
			return;
		}

		if (msg.what == 90990) {
			Intent i = new Intent(main, FashtionGuideActivity.class);
			main.startActivity(i);
			return;
		}
		if (msg.what == 90994)
			main.checkService();
	}
}
