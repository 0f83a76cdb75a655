/*
 * Touch listener for the clear-all button on the package screen. Each press and release swaps the
 * button background, picking Chinese or English artwork from the language code. On release it also
 * asks the activity to show its confirmation message dialog.
 */
package cn.com.tc.wlnet;

import android.view.MotionEvent;
import android.view.View;

import unnamed.TrafficUtils;

class ClearButtonTouchListener implements View.OnTouchListener {

	ClearButtonTouchListener(PackageAppActivity iActivity) {
		this.activity = iActivity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 设置清除所有记录根据的按钮
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Only a code of exactly ZH or zh picks the Chinese image; a null or any other code
			// falls back to the English one.
			if (TrafficUtils.getLanguageCode() != null
					&& ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh"
							.equals(TrafficUtils.getLanguageCode())))
				v
						.setBackgroundResource(R.drawable.package_clear_pressed);
			else
				v
						.setBackgroundResource(R.drawable.package_clear_pressed_en);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (TrafficUtils.getLanguageCode() != null
					&& ("ZH".equals(TrafficUtils.getLanguageCode()) || "zh"
							.equals(TrafficUtils.getLanguageCode())))
				v
						.setBackgroundResource(R.drawable.package_clear_repressed);
			else
				v
						.setBackgroundResource(R.drawable.package_clear_repressed_en);

			activity.showMessageDialog(activity.getResources().getString(
					R.string.app_text2));
		}

		// Returning false leaves the event unconsumed, so the view's own touch and click handling
		// still runs.
		return false;
	}

	private PackageAppActivity activity;
}
