// Stand-in for the price-alert server (which can't be had): the alerts users set, checked against the market's prices.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Each user's price alerts, keyed by user and stock code: an upper limit (value1) and a lower
 * limit (value2), either may be empty. An alert is crossed when the stock's price (from
 * stubs/data/stocks.json, the quote stand-in's market) is at or above its upper limit, or at or
 * below its lower one; the poll answers the crossings set after the time it sends.
 */
public final class Alerts {

	/** user → stock code → {upper, lower, time set} */
	private final Map<String, Map<String, String[]>> alerts = new LinkedHashMap<String, Map<String, String[]>>();
	private final JSONArray market;

	Alerts() throws Exception {
		market = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "data", "stocks.json")),
				StandardCharsets.UTF_8));
	}

	/** Sets (or, with both limits empty, clears) a user's alert on a stock. */
	public synchronized void set(String user, String code, String upper, String lower) {
		Map<String, String[]> mine = alerts.computeIfAbsent(user, u -> new LinkedHashMap<String, String[]>());
		if (upper.length() == 0 && lower.length() == 0) {
			mine.remove(code);
		} else {
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
			mine.put(code, new String[] {upper, lower, time});
		}
	}

	/** The user's alerts crossed by the market and set after `since`: [{s, n, v, m, b}]. */
	synchronized JSONArray crossed(String user, String since) throws Exception {
		JSONArray list = new JSONArray();
		Map<String, String[]> mine = alerts.get(user);
		if (mine == null) {
			return list;
		}
		for (Map.Entry<String, String[]> alert : mine.entrySet()) {
			String[] limits = alert.getValue();
			JSONObject stock = stock(alert.getKey());
			if (stock == null || limits[2].compareTo(since) <= 0) {
				continue;
			}
			double price = stock.getDouble("price");
			String name = stock.getString("name");
			String limit = null;
			String message = null;
			if (limits[0].length() > 0 && price >= Double.parseDouble(limits[0])) {
				limit = limits[0];
				message = String.format("%s现价%.2f，已达到预警上限%s", name, price, limit);
			} else if (limits[1].length() > 0 && price <= Double.parseDouble(limits[1])) {
				limit = limits[1];
				message = String.format("%s现价%.2f，已达到预警下限%s", name, price, limit);
			}
			if (limit != null) {
				list.put(new JSONObject().put("s", alert.getKey()).put("n", name).put("v", limit).put("m", message)
						.put("b", limits[2]));
			}
		}
		return list;
	}

	private JSONObject stock(String code) throws Exception {
		for (int i = 0; i < market.length(); i++) {
			if (String.valueOf(market.getJSONObject(i).getInt("code")).equals(code)) {
				return market.getJSONObject(i);
			}
		}
		return null;
	}
}
