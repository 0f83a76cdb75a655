/*
 * Installs itself as the process-wide handler for uncaught exceptions when constructed. On a
 * non-null throwable it writes the stack trace to logcat and to a crash log file at a fixed path,
 * then ends the process.
 */
package cn.com.tc.wlnet;

import android.content.Context;
import android.util.Log;

import unnamed.FileLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private FileLogger crashLogger;
	public CrashHandler(Context context) {
		super();
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// The earlier default handler is read first, so the value kept in defaultHandler is not
		// this instance.
		Thread.setDefaultUncaughtExceptionHandler(this);
		crashLogger = new FileLogger("/sdcard/na.crash.log");
	}
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if(ex != null) {
			try {
				Log.e("NetworkAssistant", "", ex);
				crashLogger.error("NetworkAssistant", "", ex);

                // Ending the process comes after both log writes; an exception thrown while
                // logging skips it and is swallowed.
                android.os.Process.killProcess(android.os.Process.myPid());
			} catch (Exception e) {
			}
		}
		
	}

}
