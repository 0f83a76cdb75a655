/*
 * Waits in the background for NetWorkService's counters, then sends Main's handler two messages:
 * one to close the progress dialog and one to refresh traffic.
 */
package cn.com.tc.wlnet;

import cn.com.tc.wlnet.core.NetWorkService;

class NetWorkWaitThread extends Thread {

	final Main main;
	NetWorkWaitThread(Main main){
		this.main = main;
	}
	
	public void run() {
		long waited = 0;
		// Each pass adds 500 to waited, so the loop makes at most 20 passes. It ends early once
		// the service exists and reports all counters ready.
		while(waited<10000) {
			NetWorkService s = NetWorkService.getInstance();
			try{
				if(s!=null&&s.allCountersReady()) break;
			Thread.sleep(200);
			} catch(InterruptedException e) {
				e.printStackTrace();
			}
			waited += 500;
		}

		// Both messages are sent even when the wait ran out.
		main.handler.sendEmptyMessage(90992);
		main.handler.sendEmptyMessage(90993);
	}
}
