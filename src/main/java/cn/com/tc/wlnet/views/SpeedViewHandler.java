package cn.com.tc.wlnet.views;

import android.os.Handler;
import android.os.Message;

/**
 * Any message reaching this handler invalidates SpeedView on the handler's own looper thread;
 * SpeedAnimationThread sends one on every tick.
 */
class SpeedViewHandler extends Handler {
	final SpeedView view;
	
	SpeedViewHandler(SpeedView view) {
		this.view  = view;
	}
	
    @Override  
    public void dispatchMessage(Message msg) {  
        view.invalidate();  
    }  
}
