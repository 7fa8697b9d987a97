// Stand-in for the branch directory on the app's web server (which can't be had), served by WebStandIn.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The sales branches, from stubs/data/branches.json: the cities that have branches and each
 * branch's address, phones and place. Route /hy2/HY_YYTNew.aspx: flag=1 lists the cities
 * ([{Key, Value}] = code and name), flag=2&province= (a city's code or name) lists its branches
 * ([{branch_code, branch_name, address, zphone, wphone, contactor = latitude, seat_num = longitude,
 * distance}]). The request names no place of the user's, so the distance is "0".
 */
final class Branches {

	/** The cities: key, name. */
	final JSONArray cities;
	/** The branches: code, city (a city's key), name, address, zphone, wphone, lat, lng. */
	final JSONArray branches;

	Branches(JSONObject data) throws Exception {
		cities = data.getJSONArray("cities");
		branches = data.getJSONArray("branches");
	}

	String answer(String rawQuery) throws Exception {
		Map<String, String> query = new HashMap<String, String>();
		for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		JSONArray list = new JSONArray();
		if ("1".equals(query.get("flag"))) {
			for (int i = 0; i < cities.length(); i++) {
				JSONObject city = cities.getJSONObject(i);
				list.put(new JSONObject().put("Key", city.getString("key")).put("Value", city.getString("name")));
			}
		} else if ("2".equals(query.get("flag"))) {
			String key = cityKey(query.get("province"));
			for (int i = 0; i < branches.length(); i++) {
				JSONObject branch = branches.getJSONObject(i);
				if (branch.getString("city").equals(key)) {
					list.put(new JSONObject().put("branch_code", branch.getString("code"))
							.put("branch_name", branch.getString("name")).put("address", branch.getString("address"))
							.put("zphone", branch.getString("zphone")).put("wphone", branch.getString("wphone"))
							.put("contactor", branch.getString("lat")).put("seat_num", branch.getString("lng"))
							.put("distance", "0"));
				}
			}
		}
		return list.toString();
	}

	/** The key of the city named by its key or its name; null for none. */
	private String cityKey(String province) throws Exception {
		for (int i = 0; province != null && i < cities.length(); i++) {
			JSONObject city = cities.getJSONObject(i);
			if (province.equals(city.getString("key")) || province.equals(city.getString("name"))) {
				return city.getString("key");
			}
		}
		return null;
	}
}
