// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's web servers, which can't be had: a small HTTP server on loopback that
 * answers the app's GET/POST requests from its own records. The records start from the files in
 * stubs/data (sites.json, release.json, channels.json) and can be changed by tests.
 *
 * Routes: /hy/serverlist.txt (the site list, naming this machine's stand-in hosts),
 * /hy2/ForcedUpdate/R.aspx (the newest release), /returnJson/indexV3.aspx (the home channels),
 * /hy2/dumplog.aspx (stores uploaded crash logs); the news and info routes (NewsStandIn); the
 * background services' routes in ServiceRoutes; /mobile/feedback/insertfeedback.aspx (keeps the
 * feedback forms: "1", or "0" when the feedback is empty).
 */
public final class WebStandIn {

	private final HttpServer server;
	/** Sites offered in the server list; each entry: name, quote host:port, info host:port, trade host:port. */
	public final JSONArray sites;
	/** Newest release: version, url, forced, msg. */
	public final JSONObject release;
	/** Home channels: name, url, type. */
	public final JSONArray channels;
	/** The sales branches (Branches: /hy2/HY_YYTNew.aspx). */
	public final Branches branches;
	/** Bodies of the crash logs uploaded so far. */
	public final List<byte[]> crashLogs = Collections.synchronizedList(new ArrayList<byte[]>());
	/** The feedback forms posted (phone, feedback type, feedcontent), in order. */
	public final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
	/** Paths of the requests received, in order; a test may stream it while requests still arrive. */
	public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<String>();
	/** The background services' routes, with the price alerts users set. */
	public final ServiceRoutes services;
	/** Paths of the routes that are down: a request to one is dropped without an answer. */
	public final java.util.Set<String> down = java.util.concurrent.ConcurrentHashMap.newKeySet();
	/** While closed, requests wait before they are answered, as on a slow network. */
	/** The news and info routes (NewsStandIn). */
	public final NewsStandIn news;
	private volatile java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(0);

	private WebStandIn(String quoteHost) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String self = "127.0.0.1:" + server.getAddress().getPort();
		sites = new JSONArray(read("sites.json").replace("${quote}", quoteHost).replace("${web}", self));
		branches = new Branches(new JSONObject(read("branches.json")));
		release = new JSONObject(read("release.json").replace("${web}", self));
		channels = new JSONArray(read("channels.json").replace("${web}", self));
		news = new NewsStandIn(self);
		services = new ServiceRoutes();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the server on a free loopback port; quoteHost ("host:port") is the quote stand-in. */
	public static WebStandIn start(String quoteHost) throws Exception {
		return new WebStandIn(quoteHost);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
	}

	/** Holds every answer until open() is called. */
	public void close() {
		gate = new java.util.concurrent.CountDownLatch(1);
	}

	public void open() {
		gate.countDown();
	}

	private static String read(String name) throws IOException {
		Path path = Paths.get("stubs", "data", name);
		return new String(Files.readAllBytes(path), StandardCharsets.UTF_8);
	}

	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		try {
			gate.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		byte[] body = readBody(exchange.getRequestBody());
		if (down.contains(path)) {
			exchange.close();
			return;
		}
		String reply;
		Object answer = null;
		int status = 200;
		try {
			if (path.endsWith("/hy2/HY_YYTNew.aspx")) {
				reply = branches.answer(exchange.getRequestURI().getRawQuery());
			} else if (path.endsWith("/hy/serverlist.txt")) {
				reply = serverList();
			} else if (path.endsWith("/hy2/ForcedUpdate/R.aspx")) {
				reply = release.toString();
			} else if (path.endsWith("/returnJson/indexV3.aspx")) {
				reply = new JSONObject().put("listType", channels).toString();
			} else if (path.endsWith("/hy2/sjf10.aspx")) {
				reply = F10.page(exchange.getRequestURI().getQuery());
			} else if (path.endsWith("/mobile/feedback/insertfeedback.aspx")) {
				String form = java.net.URLDecoder.decode(new String(body, StandardCharsets.UTF_8), "UTF-8");
				reply = form.endsWith("feedcontent=") ? "0" : "1";
				if (reply.equals("1")) {
					feedback.add(form);
				}
			} else if (path.endsWith("/hy2/dumplog.aspx")) {
				crashLogs.add(body);
				reply = "ok";
			} else if ((answer = news.answer(path, exchange.getRequestURI().getRawQuery())) != null) {
				reply = String.valueOf(answer);
			} else if ((reply = services.answer(path, exchange.getRequestURI().getRawQuery())) == null) {
				status = 404;
				reply = "";
			}
		} catch (Exception e) {
			status = 500;
			reply = String.valueOf(e);
		}
		byte[] data = answer instanceof byte[] ? (byte[]) answer : reply.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	/** [{"server":"{lbname,lbip,infoname,infoip,tradename,tradeip}"}]: each entry's value is itself JSON text. */
	private String serverList() throws Exception {
		JSONArray list = new JSONArray();
		for (int i = 0; i < sites.length(); i++) {
			JSONObject site = sites.getJSONObject(i);
			JSONObject server = new JSONObject();
			server.put("lbname", site.getString("name"));
			server.put("lbip", site.getString("quote"));
			server.put("infoname", site.getString("name"));
			server.put("infoip", site.getString("info"));
			server.put("tradename", site.getString("name"));
			server.put("tradeip", site.getString("trade"));
			list.put(new JSONObject().put("server", server.toString()));
		}
		return list.toString();
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
