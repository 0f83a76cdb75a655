package cn.com.tc.wlnet.views;

import android.os.Handler;
import android.os.Message;

/**
 * Redraws PackageNetView: every message dispatched here calls invalidate on this handler's looper
 * thread.
 */
class PackageNetViewHandler extends Handler {
	final PackageNetView view;
	
	PackageNetViewHandler(PackageNetView view) {
		this.view  = view;
	}
	
    @Override  
    public void dispatchMessage(Message msg) {  
        view.invalidate();  
    }  
}
