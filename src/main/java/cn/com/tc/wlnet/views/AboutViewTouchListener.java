/*
 * Forwards a finger-down on AboutView to its aboutHelper as an item click. The item index is the
 * position of the first region in scaledTouchRegions that contains the point. Returning false
 * leaves the event to the view's own handling.
 */
package cn.com.tc.wlnet.views;

import android.view.MotionEvent;
import android.view.View;

class AboutViewTouchListener implements View.OnTouchListener {

	final AboutView view;
	
	AboutViewTouchListener(AboutView view) {
		this.view  = view;
	}

	/**
	 * Regions are checked in array order, so where regions overlap the lowest index wins.
	 * Rect.contains includes the left and top edges but excludes the right and bottom.
	 */
	private int hitTest(int x, int y) {
		for (int i = 0; i < view.scaledTouchRegions.length; i++) {
			if (view.scaledTouchRegions[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int nIndex = hitTest((int) event.getX(), (int) event.getY());
			if (nIndex > -1) {
				if (view.aboutHelper != null) {
					view.aboutHelper.onItemClick(v, nIndex);
				}
			}
		}
		return false;
	}

}
