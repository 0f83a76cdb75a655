package cn.com.tc.wlnet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

final class GuideClickListener implements View.OnClickListener {
	GuideClickListener(FashtionGuideActivity iMyself,boolean iMain) {
		myself = iMyself;
		openMain=iMain;
	}

	public void onClick(View paramView) {
		// 用于通知渲染图片线程
		myself.guideHandler.sendMessage(myself.guideHandler.obtainMessage(62214));
		if (openMain) {
			// 打开主界面
			Intent tmpMainIntent = new Intent(myself, Main.class);
			tmpMainIntent.putExtra("init", true);

			// 记录向导已显示
			SharedPreferences tmpPref = PreferenceManager.getDefaultSharedPreferences(myself);
			SharedPreferences.Editor tmpEdit = tmpPref.edit();
			tmpEdit.putBoolean("main_guide", false);
			// commit writes synchronously, so the flag is stored before Main opens.
			tmpEdit.commit();

			// close the current activity
			myself.finish();

			// finish only schedules the close, so this activity can still start Main.
			myself.startActivity(tmpMainIntent);
			return;
		}
	}

	boolean openMain;
	FashtionGuideActivity myself;
}
