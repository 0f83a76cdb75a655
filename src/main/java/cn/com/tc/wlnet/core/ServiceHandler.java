/*
 * On message code 60001 it creates a new Thread that runs the service as its Runnable, stores it
 * in service.thread and starts it; all other codes are ignored.
 */
package cn.com.tc.wlnet.core;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

@SuppressLint("HandlerLeak")
class ServiceHandler extends Handler{
	
	final NetWorkService service;
	
	ServiceHandler(NetWorkService service){
		super();
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 60001:
			// Each 60001 message replaces the stored reference with a fresh thread.
			service.thread = new Thread(service);
			service.thread.start();
			break;
		default:
			break;
		}
	}
}
