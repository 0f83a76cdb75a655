package cn.com.tc.wlnet.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's servers (registration, open-count report, version update, feedback,
 * SMS-command lookup, speed-test download), plain JDK on 127.0.0.1. The app reaches it through the
 * JVM's proxy settings, which start() points here, so requests arrive in absolute form and no URL
 * in the app changes. Request bodies are the app's flat XML; every answer is computed from the
 * request and the data files in the folder it is given: version.properties (the newest version),
 * commands.txt (the SMS query commands) and sites.txt (the speed-test sites and their rates).
 */
public final class Server {

	private static final Pattern FIELD = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
	private static final Pattern SITE = Pattern.compile("(?:^|&)site=([^&]*)");
	private static final Pattern VERSION = Pattern.compile("(\\d+(?:\\.\\d+)*)$");

	private final HttpServer http;
	private final ExecutorService threads;
	private final File data;
	private final List<String> received = Collections.synchronizedList(new ArrayList<String>());
	private final Map<String, String> uids = new HashMap<String, String>();

	private Server(File data, int port) throws IOException {
		this.data = data;
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/napcontrol/NAPServlet", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, nap(fields(exchange)));
			}
		});
		http.createContext("/bizcontrol/ACServlet", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				reply(exchange, report(fields(exchange)));
			}
		});
		http.createContext("/napcontrol/FTServlet", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				download(exchange);
			}
		});
		threads = Executors.newCachedThreadPool(r -> {
			Thread thread = new Thread(r, "stand-in server");
			thread.setDaemon(true);
			return thread;
		});
		http.setExecutor(threads);
	}

	/**
	 * Starts the stand-in on 127.0.0.1 (port from -Dstand-in.port, else an ephemeral one) with the
	 * data files in the given folder, and points the JVM's HTTP proxy at it.
	 */
	public static Server start(File data) throws IOException {
		Server server = new Server(data, Integer.getInteger("stand-in.port", 0));
		server.http.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		return server;
	}

	/** Starts the stand-in with the data files in stubs/. */
	public static Server start() throws IOException {
		return start(new File("stubs"));
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** What the stand-in was asked to keep or send, one line a request: register, feedBack, userActivity, download. */
	public List<String> received() {
		synchronized (received) {
			return new ArrayList<String>(received);
		}
	}

	/** Stops answering; the proxy settings stay on this closed port, so the app meets a server that is down. */
	public void stop() {
		http.stop(0);
		threads.shutdownNow();
	}

	private String nap(Map<String, String> request) throws IOException {
		String type = request.get("MsgType");
		if ("register".equals(type)) {
			String uid;
			synchronized (uids) {
				uid = uids.get(request.get("IMEI"));
				if (uid == null) {
					uid = String.valueOf(100001 + uids.size());
					uids.put(request.get("IMEI"), uid);
				}
			}
			received.add("register IMEI=" + request.get("IMEI") + " UID=" + uid);
			return answer(type, "0", "<UID>" + uid + "</UID>");
		}
		if ("feedBack".equals(type)) {
			String text = new String(Base64.getDecoder().decode(request.get("FeedBackContent")),
					StandardCharsets.UTF_8);
			received.add("feedBack MSISDN=" + request.get("MSISDN") + " text=" + text);
			return answer(type, "0", "");
		}
		if ("versionUpdate".equals(type))
			return versionUpdate(request);
		if ("queryCmdInfo".equals(type))
			return queryCmdInfo(request);
		return answer(type, "1218", "");
	}

	private String report(Map<String, String> request) {
		String type = request.get("MsgType");
		if (!"userActivity".equals(type))
			return answer(type, "1218", "");
		received.add("userActivity UID=" + request.get("UID") + " OPEN_APP=" + request.get("OPEN_APP"));
		return answer(type, "0", "");
	}

	private String versionUpdate(Map<String, String> request) throws IOException {
		Properties newest = new Properties();
		File file = new File(data, "version.properties");
		if (file.exists()) {
			Reader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
			newest.load(in);
			in.close();
		}
		String version = newest.getProperty("VersionNumber");
		if (version == null || compare(version, request.get("ClientVersion")) <= 0)
			return answer("versionUpdate", "0", "<Status>1304</Status>");
		return answer("versionUpdate", "0", "<Status>1306</Status><ClientVersion><VersionNumber>" + escape(version)
				+ "</VersionNumber><DownloadFile><FileSize>" + escape(newest.getProperty("FileSize", ""))
				+ "</FileSize><DownloadPath>" + escape(newest.getProperty("DownloadPath", ""))
				+ "</DownloadPath><InstallPath>" + escape(newest.getProperty("InstallPath", ""))
				+ "</InstallPath></DownloadFile></ClientVersion>");
	}

	/** Compares the dotted numbers that end two version names, e.g. ANDROIDNET_1.6.0 and ANDROIDNET_1.5.0. */
	private static int compare(String a, String b) {
		String[] x = number(a), y = number(b);
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length ? Long.parseLong(x[i]) : 0, q = i < y.length ? Long.parseLong(y[i]) : 0;
			if (p != q)
				return p < q ? -1 : 1;
		}
		return 0;
	}

	private static String[] number(String version) {
		Matcher m = VERSION.matcher(version == null ? "" : version);
		return m.find() ? m.group(1).split("\\.") : new String[0];
	}

	/**
	 * commands.txt: one command a line, tab-separated: Carrier, Brand, PID, CITYID (* for any),
	 * CmdID, CmdName, CmdContent, CmdPort, CmdFeeInLee. The first line that matches wins.
	 */
	private String queryCmdInfo(Map<String, String> request) throws IOException {
		for (String line : lines("commands.txt")) {
			String[] c = line.split("\t");
			if (c.length < 9 || !c[0].equals(request.get("Carrier")) || !c[1].equals(request.get("Brand"))
					|| !matches(c[2], request.get("PID")) || !matches(c[3], request.get("CITYID")))
				continue;
			return answer("queryCmdInfo", "0", "<Status>5001</Status><Command><CmdID>" + escape(c[4])
					+ "</CmdID><CmdName>" + escape(c[5]) + "</CmdName><CmdContent>" + escape(c[6])
					+ "</CmdContent><CmdPort>" + escape(c[7]) + "</CmdPort><CmdFeeInLee>" + escape(c[8])
					+ "</CmdFeeInLee></Command>");
		}
		return answer("queryCmdInfo", "0", "<Status>5002</Status>");
	}

	private static boolean matches(String wanted, String given) {
		return "*".equals(wanted) || wanted.equals(given);
	}

	/**
	 * sites.txt: one site a line, its name and the bytes a second it streams. A known site gets a
	 * steady stream for 15 s, longer than the app's 10 s test; another gets 404.
	 */
	private void download(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().close();
		String query = exchange.getRequestURI().getRawQuery();
		Matcher site = SITE.matcher(query == null ? "" : query);
		String name = site.find() ? site.group(1) : "";
		long rate = 0;
		for (String line : lines("sites.txt")) {
			String[] s = line.trim().split("\\s+");
			if (s.length == 2 && s[0].equals(name))
				rate = Long.parseLong(s[1]);
		}
		received.add("download site=" + name + (rate > 0 ? " " + rate + " B/s" : " unknown"));
		if (rate <= 0) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, 0);
		OutputStream out = exchange.getResponseBody();
		byte[] chunk = new byte[(int) Math.max(1, rate / 10)];
		try {
			for (int tick = 0; tick < 150; tick++) {
				out.write(chunk);
				out.flush();
				Thread.sleep(100);
			}
		} catch (InterruptedException e) {
			// stopped
		} catch (IOException e) {
			// the app hung up at the end of its test
		}
		exchange.close();
	}

	private List<String> lines(String name) throws IOException {
		List<String> lines = new ArrayList<String>();
		File file = new File(data, name);
		if (file.exists())
			for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8))
				if (line.trim().length() > 0 && !line.startsWith("#"))
					lines.add(line);
		return lines;
	}

	private static String answer(String type, String result, String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><MsgType>" + escape(type == null ? "" : type)
				+ "</MsgType><Return>" + result + "</Return>" + body + "</response>";
	}

	private static Map<String, String> fields(HttpExchange exchange) throws IOException {
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			body.write(buffer, 0, n);
		in.close();
		Map<String, String> fields = new HashMap<String, String>();
		Matcher m = FIELD.matcher(new String(body.toByteArray(), StandardCharsets.UTF_8));
		while (m.find())
			fields.put(m.group(1), m.group(2).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
					.replace("&apos;", "'").replace("&amp;", "&"));
		return fields;
	}

	private static void reply(HttpExchange exchange, String xml) throws IOException {
		byte[] body = xml.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
