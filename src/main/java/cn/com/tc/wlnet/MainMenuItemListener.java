/*
 * Menu item listener for the main screen. Position 0 opens SettingActivity, position 1 opens
 * PackageAppActivity when the kernel exposes per-uid counters, and other positions do nothing.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import cn.com.tc.wlnet.views.OnItemClickListener;

import java.io.File;

/**  Menu  选项按钮监听 */

class MainMenuItemListener implements OnItemClickListener {

	final Main main;
	MainMenuItemListener(Main main){
		this.main = main;
	}
	
	@Override
	public void onItemClick(View view, int position) {
		switch (position) {
		case 0:
			main.startActivity(new Intent(main,
					SettingActivity.class));
			// Clears the first-use flag once; later taps find it false and skip the write.
			if (main.prefs.getBoolean(
					"traffic_setting_button_first", true)) {
				SharedPreferences.Editor editor = main.prefs.edit();
				editor.putBoolean("traffic_setting_button_first",
						false);
				editor.commit();
			}
			break;
		case 1:
			// per-app traffic needs the kernel's uid_stat counters
			if (!new File("/proc/uid_stat/").exists()) {
				main.showMessage(main.getResources()
						.getString(R.string.main_text1));
				return;
			}
			main.startActivity(new Intent(main,
					PackageAppActivity.class));

			break;
		default:
			break;
		}		
	}
}
