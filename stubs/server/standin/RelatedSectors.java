// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the quote server's related sectors answer (data type 23001, the app's
 * CBlockLenovo), which can't be had: the sectors in stocks.json that have the stock among their
 * `members`, grouped by the sectors' list (15 industries, 16 regions, 14 concepts).
 *
 * Request: int code. Reply: a flag byte (1: groups follow, 0: none), short group count, and per
 * group: short list type, the list's name, short sector count, the sectors' names.
 */
final class RelatedSectors implements QuoteStandIn.Handler {

	private static final int[] TYPES = { 15, 16, 14 };
	private static final String[] NAMES = { "行业板块", "地区板块", "概念板块" };

	private final JSONArray stocks;

	RelatedSectors(JSONArray stocks) {
		this.stocks = stocks;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		List<Integer> groups = new ArrayList<Integer>();
		List<List<String>> sectors = new ArrayList<List<String>>();
		try {
			for (int g = 0; g < TYPES.length; g++) {
				List<String> names = new ArrayList<String>();
				for (int i = 0; i < stocks.length(); i++) {
					JSONObject sector = stocks.getJSONObject(i);
					JSONArray members = sector.optJSONArray("members");
					for (int m = 0; members != null && sector.getInt("type") == TYPES[g] && m < members.length(); m++) {
						if (members.getInt(m) == code) {
							names.add(sector.getString("name"));
						}
					}
				}
				if (!names.isEmpty()) {
					groups.add(g);
					sectors.add(names);
				}
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
		reply.writeByte(groups.isEmpty() ? 0 : 1);
		if (groups.isEmpty()) {
			return;
		}
		reply.writeShort(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			reply.writeShort(TYPES[groups.get(i)]);
			StockDay.writeString(reply, NAMES[groups.get(i)]);
			reply.writeShort(sectors.get(i).size());
			for (String name : sectors.get(i)) {
				StockDay.writeString(reply, name);
			}
		}
	}
}
