package cn.com.tc.wlnet.views;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener for TodayTrafficView that ignores every event; returning false leaves each event
 * to the view's own handling.
 */
class TodayTrafficTouchListener implements View.OnTouchListener {

	final TodayTrafficView view;
	
	TodayTrafficTouchListener(TodayTrafficView view) {
		this.view  = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
