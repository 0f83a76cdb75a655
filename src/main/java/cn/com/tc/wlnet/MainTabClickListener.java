/*
 * Bottom navigation for the main screen. The clicked view's Integer tag picks SpeedActivity,
 * FashtionActivity or MoreActivity, and each switch clears the highlight of bar button 0, starts
 * the target and finishes Main.
 */
package cn.com.tc.wlnet;

import android.content.Intent;
import android.view.View;

/** Tab导航点击监听  */

class MainTabClickListener implements View.OnClickListener {

	final Main main;
	MainTabClickListener(Main main){
		this.main = main;
	}
	
	public void onClick(View v) {
		int id = (Integer) v.getTag();
		// Tag 7890 does nothing, and neither do unknown tags. A view without a tag fails on
		// unboxing.
		if (id == 7890) {
		} else if (id == 7891) {
			main.menuBar.setButtonHighlighted(false, 0);
			Intent i = new Intent(main, SpeedActivity.class);
			main.startActivity(i);
			main.finish();
		} else if (id == 7896) {
			main.menuBar.setButtonHighlighted(false, 0);
			Intent i = new Intent(main, FashtionActivity.class);
			main.startActivity(i);
			main.finish();
		} else if (id == 7897) {
			main.menuBar.setButtonHighlighted(false, 0);
			Intent i = new Intent(main, MoreActivity.class);
			main.startActivity(i);
			main.finish();
		}
	}
}
