// Stand-in for the servers behind the app's background services (which can't be had): web routes served by WebStandIn.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The web routes of the app's background services, answered from stubs/data/services.json and
 * from the price alerts in {@link Alerts}:
 * /Info/center/count.ashx?mobile= (a user's unread message count, for the title bar's badge),
 * /alert/ws/nd.aspx?phone=&date=&dateN= (the user's alerts that the market has crossed since date),
 * /alert/manage/addalarm.aspx?guid=&stock=&value1=&value2= (sets a user's alert on a stock),
 * /androidTS/r.aspx?nid= (the push list: items newer than nid), /html/SinglePage/ID.html (a pushed
 * article), /download/NAME (the release's package file).
 */
public final class ServiceRoutes {

	/** messages: user → unread count; push: [{n_id, n_title, body}]; delay: the poll interval. */
	final JSONObject records;
	public final Alerts alerts;

	ServiceRoutes() throws Exception {
		records = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "services.json")),
				StandardCharsets.UTF_8));
		alerts = new Alerts();
	}

	/** The answer for the path, or null when it is not one of these routes. */
	String answer(String path, String query) throws Exception {
		Map<String, String> q = parse(query);
		if (path.endsWith("/Info/center/count.ashx")) {
			return String.valueOf(records.getJSONObject("messages").optInt(q.getOrDefault("mobile", ""), 0));
		} else if (path.endsWith("/alert/ws/nd.aspx")) {
			return new JSONObject().put("nt", 60)
					.put("o", alerts.crossed(q.getOrDefault("phone", ""), q.getOrDefault("date", "")))
					.put("oi", new JSONArray()).toString();
		} else if (path.endsWith("/alert/manage/addalarm.aspx")) {
			alerts.set(q.getOrDefault("guid", ""), q.getOrDefault("stock", ""), q.getOrDefault("value1", ""),
					q.getOrDefault("value2", ""));
			return "[]";
		} else if (path.endsWith("/androidTS/r.aspx")) {
			int nid = Integer.parseInt(q.getOrDefault("nid", "0"));
			JSONArray items = new JSONArray();
			JSONArray push = records.getJSONArray("push");
			for (int i = 0; i < push.length(); i++) {
				JSONObject item = push.getJSONObject(i);
				if (item.getInt("n_id") > nid) {
					items.put(new JSONObject().put("n_id", item.getInt("n_id")).put("n_title", item.getString("n_title")));
				}
			}
			return new JSONObject().put("delay", records.getInt("delay")).put("infoarray", items).toString();
		} else if (path.contains("/html/SinglePage/")) {
			int id = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1).replace(".html", ""));
			JSONArray push = records.getJSONArray("push");
			for (int i = 0; i < push.length(); i++) {
				JSONObject item = push.getJSONObject(i);
				if (item.getInt("n_id") == id) {
					return "<html><body><h3>" + item.getString("n_title") + "</h3><p>" + item.getString("body")
							+ "</p></body></html>";
				}
			}
			return "";
		} else if (path.startsWith("/download/")) {
			// the package: its name and version, padded to a size that takes several reads
			StringBuilder file = new StringBuilder("PK package " + path.substring(10) + "\n");
			while (file.length() < 8192) {
				file.append("0123456789abcdef");
			}
			return file.toString();
		}
		return null;
	}

	static Map<String, String> parse(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
