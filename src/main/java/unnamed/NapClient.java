/*
 * Posts an encoded request to a server and parses the reply: send encodes the BaseRequest as UTF-8
 * XML, appends the suffix bytes when set, posts through HttpDownloader and, for status 200 with a
 * non-empty body, returns a ResponseParser built from that body.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class NapClient{

	private Context context;
	private ResponseParser cachedResponse;
	private ResponseSource provider;
	private BaseRequest request;
	private String url;
	private byte[] suffix;
	
	public NapClient(Context context, ResponseSource provider, String url, BaseRequest request) {
		this.context = context;
		this.request = request;
		this.url = url;
		// A null url falls back to the fixed default server address.
		if(url==null){
			this.url = getServerUrl();
		}
		this.provider = provider;
		// A given ResponseSource is asked for its response once, here, and the result stored.
		if (provider != null) {
			cachedResponse = this.provider.getResponse();
		}
	}
	
	private byte[] concat(byte[] byte1, byte[] byte2) {
		// A null second array returns the first unchanged; otherwise a 3-byte and a 2-byte array
		// give a new 5-byte copy.
		if (byte2 == null) {
			return byte1;
		}
		byte[] data = new byte[byte1.length + byte2.length];
		System.arraycopy(byte1, 0, data, 0, byte1.length);
		System.arraycopy(byte2, 0, data, byte1.length, byte2.length);
		return data;
	}
	
	private static String getServerUrl() {
		return "http://nap.service.example/napcontrol/NAPServlet"; 
	}
	
	public ResponseParser send(){
		try {
			final String content = request.encode();
			byte[] data = null;
			try {
				data = suffix != null ? this.concat(content.getBytes("UTF-8"), suffix) : content.getBytes("UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			Log.d("~!!!!!!!!!!!!", url);
			final HttpRequest request = HttpRequest.create(url, HttpRequest.HttpMethod.POST, data, null);
			HttpResponse response = HttpDownloader.fetch(context, request);
			if(response != null && response.getStatusCode() == 200){
				if(response.getBody().length>0){
					ResponseParser parser = new ResponseParser();
					InputStream in = new ByteArrayInputStream(response.getBody());
					Log2.logInfo(new String(response.getBody(), "UTF-8"));
					Log.d("~~~~~~~~", new String(response.getBody(), "UTF-8"));
					parser.parse(in);
					return parser;
				}	
			}
		} catch (Exception e) {
			Log2.logWarn("QMessageSession", "", e);
		}
		// Null covers every failure: an exception, no response, a non-200 status or an empty body.
		return null;
	}

}
