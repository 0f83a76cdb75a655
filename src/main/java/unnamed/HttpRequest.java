/*
 * Holds a validated description of an HTTP request, which HttpDownloader reads through
 * package-private fields. Instances come only from create, which rejects a null URL or a POST
 * without a body. create also gives a POST form encoding as its content type when none is passed.
 */
package unnamed;

import java.util.ArrayList;

/**
 * HTTP 请求处理器
 * @see HttpDownloader
 */
public final class HttpRequest {

    public enum HttpMethod {
        GET, POST, HEAD
    };

	/**
	 * URL
	 */
	String url;

	/**
	 * method
	 */
	HttpMethod method = HttpMethod.GET;

	/**
	 * 如果POST URL此字段存在
	 */
	byte[] body;
	
	/**
	 * ContentType
	 */
	String contentType;

	/**
	 * 添加自定义HTTP 请求头
	 */
	ArrayList<Pair<String, String>> headers;

	/**
	 * Constructor HTTP REQUEST
	 */
	private HttpRequest(String url, byte[] body, HttpMethod method, String contentType) {
		this.url = url;
		this.method = method;
		if (body != null) {
			// The body is copied, so later changes to the caller's array do not alter the request.
			// A body passed with GET turns the request into a POST.
			this.body = new byte[body.length];
			System.arraycopy(body, 0, this.body, 0, this.body.length);
			if (this.method == HttpMethod.GET) {
				this.method = HttpMethod.POST;
			}
		}
		this.contentType = contentType;
	}

	/**
	 * 创建一个HTTP 请求
	 */
	public static HttpRequest create(String url, HttpMethod method, byte[] body, String contentType) {

		if (url == null) {
			Log2.logWarn("URL is null");
			return null;
		}

		if (method == HttpMethod.POST && body == null) {
			Log2.logWarn("Http Method is POST but post is null");
			return null;
		}

		if (method == HttpMethod.POST && contentType == null) {
			contentType = "application/x-www-form-urlencoded";
			Log2.logWarn("Http Method is POST but ContentType is null set to " + contentType);
		}

		return new HttpRequest(url, body, method, contentType);
	}
}
