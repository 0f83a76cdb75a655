/*
 * Application class that installs a crash handler, stores itself as a static singleton and starts
 * the network service with the net_change target when the process starts.
 */
package cn.com.tc.wlnet;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.com.tc.wlnet.core.NetWorkService;

public class ZftApplication extends Application {

	private static ZftApplication instance;

	public static ZftApplication getInstance() {
	
		// Null until onCreate has run.
		return instance;
	}

	@Override
	public Context getApplicationContext() {
	
		// Returns the base context rather than the application object itself.
		return getBaseContext();
	}

	@Override
	public void onCreate() {
	
		super.onCreate();
		new CrashHandler(this);
		instance = this;

    	// 启动守护服务
		Intent serviceIntent =new Intent(this.getBaseContext(), NetWorkService.class);
		serviceIntent.putExtra("target", "net_change");
		this.startService(serviceIntent);
	}

	@Override
	public void onTerminate() {
	
		super.onTerminate();
	}

}
