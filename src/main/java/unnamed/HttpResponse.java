/*
 * Holds the result of an HTTP exchange; the fields are package-private so code in this package
 * fills them, and callers read the status and body; statusCode stays -1 until set.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HttpResponse {
	int statusCode = -1;
	ArrayList<String> cookies = new ArrayList<String>(1);
	HashMap<String, List<String>> headers = new HashMap<String, List<String>>(6);
	byte[] body;
	String encoding = "";
	long contentLength;
	String charset;
	String contentType;
	
	public byte[] getBody() {
		return body;
	}

	public int getStatusCode() {
		return statusCode;
	}
	
}
