/*
 * Performs HTTP requests over HttpURLConnection and adjusts the route to the carrier and APN
 * reported by ApnManager. fetch is the entry point and calls doRequest, which picks a direct,
 * gateway-rewritten or proxied connection and writes headers and body through writeRequest. On a
 * 200 or 206, doRequest reads headers, cookies and the body, inflating gzip content. A failure or
 * any other status becomes a null result. The static retryAllowed flag is shared by every call in
 * the process.
 */
package unnamed;

import android.content.Context;

import cn.com.tc.wlnet.core.ApnManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/**
 * HTTP 下载类(标准系统版方式)<br>
 */
public class HttpDownloader {
	
	/**
	 * doRequest clears this the first time a WAP request succeeds, and no code in this class sets
	 * it back, so that one re-fetch happens at most once per process.
	 */
	private static boolean retryAllowed = true;

	/**
	 * 转换为网关地址
	 */
	public static final String toGatewayUrl(String url) {
		// A URL that already points at the gateway is returned unchanged, so rewriting it a second
		// time does no harm.
		if (url.indexOf("http://10.0.0.172") > -1) {
			return url;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://10.0.0.172");
		URI uri = URI.create(url);
		int port = uri.getPort();
		if (port != -1) {
			buffer.append(":" + port);
		}
		buffer.append(uri.getPath());
		String query = uri.getQuery();
		if (query != null) {
			buffer.append('?');
			buffer.append(query);
		}
		return buffer.toString();
	}

	/**
	 * 得到HTTP 响应头
	 */
	private static String getHeader(String headerName,
			final HttpURLConnection conn) {
		if (headerName != null) {
			String target = headerName.toLowerCase();
			Set<Entry<String, List<String>>> ents = conn.getHeaderFields()
					.entrySet();
			Iterator<Entry<String, List<String>>> iterator = ents.iterator();
			while (iterator.hasNext()) {
				Entry<String, List<String>> ent = iterator.next();
				// 状态行的key为null
				String key = ent.getKey();
				// Both sides are lowercased, so "Content-Encoding" matches "content-encoding".
				// Only the first value of a repeated header is returned.
				if (key != null && key.toLowerCase().equals(target)) {
					List<String> value = ent.getValue();
					if (value != null && value.size() > 0) {
						return value.get(0);
					}
					return null;
				}
			}
		}
		return null;
	}

	/**
	 * HTTP 下载 供其他类直接调用
	 */
	public static HttpResponse fetch(Context context, HttpRequest request) {
		// Any non-null result from doRequest has status 200 or 206, so the loop repeats only on
		// 206, and three 206 replies in a row end in null.
		for (int i = 0; i < 3; i++) {
			HttpResponse fetchResponse = doRequest(context, request);
			if (fetchResponse == null) { // 链路故障则直接返回
				return null;
			}
			if (fetchResponse != null && fetchResponse.statusCode == 200) {
				return fetchResponse;
			}
		}
		return null;
	}

	/**
	 * 内部应用类 写HTTP 请求
	 */
	public static void writeRequest(HttpURLConnection conn, HttpRequest request)
			throws IOException {
		// default http header
		conn.setRequestProperty("Http-version", "HTTP/1.1");
		conn.setRequestProperty("Accept-Encoding", "gzip");

		// user http header
		if (request.headers != null) {
			Iterator<Pair<String, String>> headerIter = request.headers
					.iterator();
			for (; headerIter.hasNext();) {
				Pair<String, String> header = headerIter.next();
				conn.setRequestProperty(header.first, header.second);
			}
		}
		conn.setRequestProperty("Connection", "close");

		Log2.logInfo("HTTP ---------- HEADER");
		// The headers are logged here, before getOutputStream below, because getOutputStream opens
		// the connection and after that the request properties can no longer be read or changed.
		for (Entry<String, List<String>> entry : conn.getRequestProperties()
				.entrySet()) {
			Log2.logInfo(String.format("Key=%1$s Value=%2$s", entry.getKey(),
					entry.getValue().get(0)));
		}

		// set method
		conn.setRequestMethod(request.method.toString());

		if (request.method == HttpRequest.HttpMethod.POST) {
			// ---- set post parameters ----
			conn.setRequestProperty("Content-Type", request.contentType);
			// Content-Length is the byte count of body. create refuses a POST with a null body, so
			// this line depends on the request having been built through create.
			conn.setRequestProperty("Content-Length", request.body.length + "");
			conn.setDoOutput(true);

			// ---- write HTTP post ----

			OutputStream os = null;

			os = conn.getOutputStream();

			os.write(request.body);

			os.flush();
			os.close();

		}
	}

	/**
	 * 读取HTTP 响应头
	 */
	public static void readResponseHeaders(HttpURLConnection conn,
			HttpResponse response) {
		// ---- read the headers ----
		for (Entry<String, List<String>> entry : conn.getHeaderFields()
				.entrySet()) {
			// Each header's value list is copied into the response, so the response stays usable
			// after doRequest disconnects the connection in its finally block.
			response.headers.put(entry.getKey(), new ArrayList<String>(entry
					.getValue()));
		}

		// ---- read content type ----
		String contentType = conn.getContentType();
		response.contentType = contentType;

		// ---- read content length ----
		response.contentLength = conn.getContentLength();

		// charset编码
		int p = contentType == null ? -1 : contentType.indexOf("charset=");
		// Example: "text/html; charset=GBK" gives "GBK" in response.charset. Without charset=,
		// "utf-8" is assumed.
		if (p > -1) {
			String charset = contentType.substring(p + "charset=".length());
			if (charset != null) {
				response.charset = charset;
			}
		} else {
			response.charset = "utf-8";
		}
		int index = 0;
		try {
			// Walks the headers by position until a key is null. A "Set-Cookie: sid=abc; Path=/"
			// header keeps only its first segment and adds "sid=abc" to response.cookies.
			while (conn.getHeaderFieldKey(index) != null) {
				if (conn.getHeaderFieldKey(index).toLowerCase().indexOf(
						"set-cookie") > -1) { // cookie支持
					String setCookieValue = conn.getHeaderField(index);
					String[] cl = setCookieValue.split(";");
					String cookieName = getCookieName(cl[0]);
					String cookieValue = getCookieValue(cl[0]);
					response.cookies.add(cookieName + "=" + cookieValue);
				}
				index++;
			}
		} catch (IllegalArgumentException ex) {
		}
	}

	/**
	 * 读取全部数据
	 */
	private static byte[] readAll(InputStream is) throws IOException {
		// Reads in 128-byte chunks into a buffer that starts at 1 KB and grows until end of
		// stream. A null stream is reported as an IOException rather than as an empty array.
		byte[] readTmpBuffer = new byte[128];
		int count;
		if (is == null) {
			throw new IOException();// stream为空
		}

		ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);

		while ((count = is.read(readTmpBuffer)) != -1) {
			bao.write(readTmpBuffer, 0, count);
		}
		return bao.toByteArray();
	}

	/**
	 * HTTP request header "X-Online-Host"
	 */
	public static String getHost(String url) {
		return URI.create(url).getHost();
	}

	private static HttpResponse doRequest(Context context, HttpRequest request) {

		// This is read once, up front, because it controls both the URL rewrite and the
		// X-Online-Host header below.
		final boolean is_cmwap = ApnManager.isWapActive(context);

		String requestUrl = null;
		HttpResponse response = null;
		HttpURLConnection connection = null;

		try {
			response = new HttpResponse();

			Log2.logInfo("HttpDownloadFile", ">>" + request.url);
			
			/**
			 * 移动,联通走网关
			 */
			if (ApnManager.isCmccOperator(context) || ApnManager.isUnicomOperator(context)) {
				requestUrl = request.url;
				// Only CMCC and Unicom WAP connections rewrite the URL to the gateway address;
				// otherwise the request URL is used as given.
				if (is_cmwap) {
					requestUrl = toGatewayUrl(request.url);
				}
				URL url = new URL(requestUrl);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				
			} else if (ApnManager.isTelecomOperator(context)) {
				URL url = new URL(request.url);
				if (ApnManager.isCtwapApn(context)) {
					connection = (HttpURLConnection) url
					.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("10.0.0.200", 80)));
				}
				else
				{
					connection = (HttpURLConnection) url.openConnection();
				}
			} else {
				URL url = new URL(request.url);
				connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
			}
			connection.setDoOutput(request.method == HttpRequest.HttpMethod.POST);
			connection.setConnectTimeout(60 * 1000);
			// setFollowRedirects is a static setting, so it applies to every HttpURLConnection
			// created afterwards in the process, not only to this one.
			HttpURLConnection.setFollowRedirects(true);

			if (is_cmwap) {
				connection.setRequestProperty("X-Online-Host", getHost(request.url));
			}

			writeRequest(connection, request);

			response.statusCode = connection.getResponseCode();

			Log2.logInfo("httpDownloadFile", "ResponseCode=" + response.statusCode);

			if (response.statusCode == 200
					| response.statusCode == 206) {
				// On the first 200 or 206 over WAP, this response is discarded and the request is
				// sent again through fetch. retryAllowed is cleared before that call, so the
				// nested request cannot recurse again.
				if (is_cmwap && retryAllowed) {
					retryAllowed = false; // 拒绝重复
					return fetch(context, request);
				}
				readResponseHeaders(connection, response);
				response.body = readAll(connection.getInputStream());
				String encoding = getHeader("content-encoding", connection);
				// writeRequest asks for gzip, so a body marked as gzip is inflated in memory from
				// the bytes already read.
				if (encoding != null && encoding.indexOf("gzip") > -1) {
					response.body = readAll(new java.util.zip.GZIPInputStream(new java.io.ByteArrayInputStream(response.body)));
				}
				return response;
			} else {
				return null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				// This is also reached when the URL failed before any connection was opened, and
				// the NullPointerException that follows is swallowed here.
				connection.disconnect();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 得到cookie的名字
	 * 
	 * @param str
	 *            形如a="b"
	 */
	public static String getCookieName(String str) {
		// For "sid=abc" this returns "sid"; a segment without '=' gives an empty name.
		int i = str.indexOf('=');
		if (i == -1) {
			return "";
		}
		return str.substring(0, i);
	}

	/**
	 * 得到cookie的值
	 * 
	 * @param str
	 *            形如a="b"
	 */
	public static String getCookieValue(String str) {
		int i = str.indexOf('=');
		if (i == -1) {
			return "";
		}
		// Everything after the first '=' is kept, so "a=b=c" gives "b=c", with any quotes left in
		// place.
		return str.substring(i + 1, str.length());
	}
}
