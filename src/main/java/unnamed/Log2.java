/*
 * Sends each log message to every Logger in a static list. Each public method maps its level to a
 * byte code, substitutes a default tag and the text "null" for missing arguments, and passes the
 * result to dispatch. dispatch is the only place where loggers are called.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 
 * Log2 日志
 * 
 */
public final class Log2 {

	/**
	 * This list is shared by all callers, and dispatch reads it while holding the class lock.
	 */
	private static ArrayList<Logger> loggers;

	static {
		loggers = new ArrayList<Logger>(1);
	}

	/**
	 * 唯一的写日志接口方法
	 */
	private static synchronized void dispatch(byte level, String tag,
			String message, Throwable tr) {

		// If any logger throws, the loop stops, so the loggers after it miss that message, but the
		// exception does not reach the caller.
		try {
			Iterator<Logger> iterator = loggers.iterator();

			while (iterator.hasNext()) {
				Logger logger = iterator.next();

				// Level codes: 0 error with throwable, 1 info, 2 debug, 3 warn. Other bytes are
				// ignored. logWarn with a throwable sends 0, so that warning reaches logger.error.
				switch (level) {
				case 0:
					logger.error(tag, message, tr);
					break;
				case 1:
					logger.info(tag, message);
					break;
				case 2:
					logger.debug(tag, message);
					break;
				case 3:
					logger.warn(tag, message);
					break;
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * info
	 */
	public static void logInfo(String message) {
		// A null message is logged as the text "null", under the fixed default tag.
		dispatch((byte) 1, "-*NetworkAssistant*-", message == null ? "null" : message,
				null);
	}

	/**
	 * debug
	 */
	public static void logDebug(String tag, String message) {
		dispatch((byte) 2, tag == null ? "-*NetworkAssistant*-" : tag,
				message == null ? "null" : message, null);
	}

	/**
	 * warn
	 */
	public static void logWarn(String tag, String message, Throwable tr) {
		dispatch((byte) 0, tag == null ? "-*NetworkAssistant*-" : tag,
				message == null ? "null" : message, tr);
	}

	/**
	 * warn
	 */
	public static void logWarn(String message) {
		// Without a throwable, a warning goes out as code 3 and so reaches logger.warn.
		dispatch((byte) 3, "-*NetworkAssistant*-", message == null ? "null" : message,
				null);
	}

	/**
	 * info
	 */
	public static void logInfo(String tag, String message) {
		dispatch((byte) 1, tag == null ? "-*NetworkAssistant*-" : tag,
				message == null ? "null" : message, null);
	}

	/**
	 * warn
	 */
	public static void logWarn(String tag, String message) {
		dispatch((byte) 3, tag == null ? "-*NetworkAssistant*-" : tag,
				message == null ? "null" : message, null);
	}

}
