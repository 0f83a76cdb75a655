/*
 * Four-level logging contract keyed by tag; only error also carries a Throwable.
 */
package unnamed;

public interface Logger {
	void info(String tag, String message);
	void error(String tag, String message, Throwable tr);
	void debug(String tag, String message);
	void warn(String tag, String message);
}
