package cn.com.tc.wlnet.views;

import android.os.Handler;
import android.os.Message;

/**
 * Turns any message posted to it into an invalidate of MonthTrafficView, run on this handler's
 * looper thread.
 */
class MonthTrafficHandler extends Handler {
	final MonthTrafficView view;
	
	MonthTrafficHandler(MonthTrafficView view) {
		this.view  = view;
	}
	
    @Override  
    public void dispatchMessage(Message msg) {  
        view.invalidate();  
    }  
}
