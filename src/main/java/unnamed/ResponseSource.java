/*
 * Supplies a ready parsed response, which NapClient reads once when constructed.
 */
package unnamed;

public interface ResponseSource {
	public ResponseParser getResponse();
}
