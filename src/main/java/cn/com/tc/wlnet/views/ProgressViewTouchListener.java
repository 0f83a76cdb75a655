/*
 * Drives a press-and-release click on ProgressView. A finger-down inside a region shows region 0
 * as pressed. A lift inside a region clears that state, refreshes the view and reports the index
 * to the view's listener. Nothing reacts while the view's listener is null. Because it returns
 * true for every event, the view keeps receiving the rest of each gesture, including the lift.
 */
package cn.com.tc.wlnet.views;

import android.view.MotionEvent;
import android.view.View;

class ProgressViewTouchListener implements View.OnTouchListener {

	final ProgressView view;
	
	ProgressViewTouchListener(ProgressView view) {
		this.view  = view;
	}
	
	/**
	 * The regions in view.rects are tried in order; -1 means the point is outside all of them.
	 */
	private int hitTest(int x, int y) {
		for (int i = 0; i < view.rects.length; i++) {
			if (view.rects[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only region 0 gets a pressed look; presses in the other regions just refresh.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int nIndex = hitTest((int)event.getX(), (int)event.getY());
			if (nIndex > -1) {
				if (view.listener != null) {
					if (nIndex == 0) {
						view.pressed = true;
					}
					view.refresh();
				}
				
			}
		} else if(event.getAction() == MotionEvent.ACTION_UP){
			// The click fires on lift, not on press, and only if the finger comes up inside a
			// region; the region hit at lift time decides the index.
			int nIndex = hitTest((int) event.getX(), (int)event.getY());
			if (nIndex > -1) {
				if (view.listener != null) {
					if (nIndex == 0) {
						view.pressed = false;
					}
					view.refresh();
					// The refresh is requested before the callback, so the released look is
					// already queued when the listener runs.
					view.listener.onItemClick(v, nIndex);
				}
			}
		}
		// Released elsewhere, or the gesture was cancelled: region 0 no longer shows as pressed.
		if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && view.pressed) {
			view.pressed = false;
			view.refresh();
		}
		// Consuming every event, including the initial finger-down, is what keeps the lift and
		// cancel events arriving here.
		return true;
	}

}
