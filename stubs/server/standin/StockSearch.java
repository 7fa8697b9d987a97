// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import net.sourceforge.pinyin4j.PinyinHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the quote server's stock search (data type 25001, the app's CBlockSearch), which
 * can't be had: searches the market's records in stubs/data/stocks.json.
 *
 * Request: byte search type, byte keyword length, the keyword's bytes (letters and digits, as the
 * app's keyboard types them). Reply: short count, then per stock int code and string name. A stock
 * matches when its six-digit code starts with the keyword, or when the keyword stands anywhere in
 * its name read as the first letters of the characters' pinyin ("YH" finds 银行, "ZSYH" 招商银行);
 * letters and digits in a name stand for themselves ("IF15" finds IF1501).
 */
final class StockSearch implements QuoteStandIn.Handler {

	private final JSONArray stocks;

	StockSearch(JSONArray stocks) {
		this.stocks = stocks;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		request.readByte();
		byte[] bytes = new byte[request.readUnsignedByte()];
		request.readFully(bytes);
		String keyword = new String(bytes, StandardCharsets.ISO_8859_1).toUpperCase();
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = 0; i < stocks.length() && keyword.length() > 0; i++) {
			JSONObject stock = stocks.optJSONObject(i);
			if (String.format("%06d", stock.optInt("code") % 1000000).startsWith(keyword)
					|| contains(initials(stock.optString("name")), keyword)) {
				found.add(stock);
			}
		}
		reply.writeShort(found.size());
		for (JSONObject stock : found) {
			reply.writeInt(stock.optInt("code"));
			reply.writeShort(stock.optString("name").length());
			reply.writeChars(stock.optString("name"));
		}
	}

	/** Per character of the name, the letters it may be typed with (more than one for 行, 长 …). */
	private static List<Set<Character>> initials(String name) {
		List<Set<Character>> letters = new ArrayList<Set<Character>>();
		for (char c : Normalizer.normalize(name, Normalizer.Form.NFKC).toUpperCase().toCharArray()) {
			Set<Character> set = new HashSet<Character>();
			String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
			if (readings == null) {
				set.add(c);
			} else {
				for (String reading : readings) {
					set.add(Character.toUpperCase(reading.charAt(0)));
				}
			}
			letters.add(set);
		}
		return letters;
	}

	private static boolean contains(List<Set<Character>> name, String keyword) {
		for (int start = 0; start + keyword.length() <= name.size(); start++) {
			int i = 0;
			while (i < keyword.length() && name.get(start + i).contains(keyword.charAt(i))) {
				i++;
			}
			if (i == keyword.length()) {
				return true;
			}
		}
		return false;
	}
}
