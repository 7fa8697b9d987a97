// Stand-in for the social networks the app shares to (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the two microblog networks the share screen posts to, Sina Weibo and Tencent Weibo:
 * sign-in services that can't be had. A small HTTP server on loopback that signs in the accounts
 * of stubs/data/weibo.json (a password grant gives an access token) and takes the posts of a
 * signed-in account. Form fields in, JSON out:
 * POST /oauth2/access_token (Sina) and /cgi-bin/oauth2/access_token (Tencent): username, password
 * → {access_token, expires_in, uid}, or 400 {error, error_description};
 * POST /2/statuses/update.json (Sina): access_token, status → the post {id, text, user}, or 401
 * {error, error_description}; POST /api/t/add (Tencent): access_token, content → {ret: 0, data:
 * {id}}, or {ret: 3, msg}.
 */
public final class WeiboStandIn {

	private final HttpServer server;
	/** network ("sina", "tencent") → [{account, password, uid, name}] */
	public final JSONObject accounts;
	/** The posts taken, in order: {network, uid, text}. */
	public final List<JSONObject> posts = Collections.synchronizedList(new ArrayList<JSONObject>());
	/** access token → {network, uid} */
	private final Map<String, JSONObject> tokens = Collections.synchronizedMap(new HashMap<String, JSONObject>());

	private WeiboStandIn() throws Exception {
		accounts = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "weibo.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static WeiboStandIn start() throws Exception {
		return new WeiboStandIn();
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		int status = 200;
		JSONObject reply;
		try {
			if (path.equals("/oauth2/access_token") || path.equals("/cgi-bin/oauth2/access_token")) {
				String network = path.startsWith("/cgi-bin") ? "tencent" : "sina";
				JSONObject account = account(network, form.get("username"));
				if (account == null || !account.getString("password").equals(form.get("password"))) {
					status = 400;
					reply = new JSONObject().put("error", "invalid_grant").put("error_description", "用户名或密码错误");
				} else {
					String token = UUID.randomUUID().toString().replace("-", "");
					tokens.put(token, new JSONObject().put("network", network).put("uid", account.getString("uid")));
					reply = new JSONObject().put("access_token", token).put("expires_in", 86400).put("uid", account.getString("uid"));
				}
			} else if (path.equals("/2/statuses/update.json") || path.equals("/api/t/add")) {
				boolean sina = path.startsWith("/2/");
				String text = form.get(sina ? "status" : "content");
				JSONObject signedIn = tokens.get(form.get("access_token"));
				if (signedIn == null || !signedIn.getString("network").equals(sina ? "sina" : "tencent")) {
					status = sina ? 401 : 200;
					reply = sina ? new JSONObject().put("error", "invalid_access_token").put("error_description", "请重新登录")
							: new JSONObject().put("ret", 3).put("msg", "请重新登录");
				} else if (text == null || text.trim().isEmpty()) {
					status = sina ? 400 : 200;
					reply = sina ? new JSONObject().put("error", "content is null").put("error_description", "内容为空")
							: new JSONObject().put("ret", 1).put("msg", "内容为空");
				} else {
					JSONObject post = new JSONObject().put("network", signedIn.getString("network"))
							.put("uid", signedIn.getString("uid")).put("text", text);
					long id;
					synchronized (posts) {
						posts.add(post);
						id = posts.size();
					}
					reply = sina ? new JSONObject().put("id", id).put("text", text).put("user", new JSONObject().put("id", signedIn.getString("uid")))
							: new JSONObject().put("ret", 0).put("msg", "ok").put("data", new JSONObject().put("id", String.valueOf(id)));
				}
			} else {
				status = 404;
				reply = new JSONObject().put("error", "not found");
			}
		} catch (Exception e) {
			status = 500;
			reply = new JSONObject(java.util.Map.of("error", String.valueOf(e)));
		}
		byte[] data = reply.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(status, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private JSONObject account(String network, String name) throws Exception {
		JSONArray list = accounts.getJSONArray(network);
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("account").equals(name)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return fields;
	}
}
