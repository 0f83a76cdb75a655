/*
 * Click listener for the guide pages. Each click sends message 62214 to the guide handler, which
 * shows the second page. When built with openMain, it also records in default preferences that the
 * guide has been shown and switches to the main screen with the init extra set.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class GuideClickListener implements View.OnClickListener {
	GuideClickListener(FashtionGuideActivity iActivity,boolean iMain) {
		activity = iActivity;
		openMain=iMain;
	}

	public void onClick(View v) {
		// 用于通知渲染图片线程
		activity.guideHandler.sendMessage(activity.guideHandler.obtainMessage(62214));
		if (openMain) {
			// 打开主界面
			Intent mainIntent = new Intent(activity, Main.class);
			mainIntent.putExtra("init", true);

			// 记录向导已显示
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("main_guide", false);
			// commit writes synchronously, so the main_guide flag is stored before this activity
			// is closed.
			editor.commit();

			// close the current activity
			activity.finish();

			activity.startActivity(mainIntent);
			return;
		}
	}

	boolean openMain;
	FashtionGuideActivity activity;
}
