/*
 * Maps a finger-down on NetRemindView to the first region of scaledHitAreas containing it and
 * passes that index to the view's listener. Presses outside every area, and any other action, are
 * ignored. It returns false, so the event is not consumed.
 */
package cn.com.tc.wlnet.views;

import android.view.MotionEvent;
import android.view.View;

class NetRemindTouchListener implements View.OnTouchListener {

	final NetRemindView view;
	
	NetRemindTouchListener(NetRemindView view) {
		this.view  = view;
	}
	
	
	/**
	 * Scans the areas in order and returns -1 on a miss.
	 */
	private int hitTest(int x, int y) {
		for (int i = 0; i < view.scaledHitAreas.length; i++) {
			if (view.scaledHitAreas[i].contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int index = hitTest((int)event.getX(), (int)event.getY());
			if (index > -1) {
				if (view.listener != null) {
					view.listener.onItemClick(v, index);		
				}
			}			
		}
		return false;
	}

}
