// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the quote server's cloud watch lists, which can't be had: each user's list of stock
 * codes, kept while the server runs, changed by data type 3003 (the app's CBlockAddZXG) and read by
 * 2901 (CBlockReadZXG). Strings go as a short char count and the chars.
 *
 * 3003 request: string user, int 0, int 0, short operation (1 add, 2 remove, 0 the whole list in
 * its new order), int count, the codes. Reply: int return code and string message; for a code of 0
 * or more the list's version as int high and int low, int failure count, and per failure int code,
 * int reason (1: no such stock) and string message. No user gives -1, another operation -2.
 *
 * 2901 request: string user. Reply: int return code (0: the list follows, 1: the user has none),
 * string (the user, or the message); for 0 int version, int flag (0), int count and the codes.
 */
public final class WatchLists {

	private final JSONArray stocks;
	private final Map<String, List<Integer>> lists = new HashMap<String, List<Integer>>();
	private final Map<String, Long> versions = new HashMap<String, Long>();
	/** While set, a list read breaks off after the count, before the stocks: the connection dropped. */
	public volatile boolean cutShort = false;

	WatchLists(JSONArray stocks) {
		this.stocks = stocks;
	}

	/** The user's codes in their order, empty when the user has no list. */
	public synchronized List<Integer> of(String user) {
		return new ArrayList<Integer>(lists.getOrDefault(user, new ArrayList<Integer>()));
	}

	synchronized void change(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		String user = readString(request);
		request.readInt();
		request.readInt();
		short operation = request.readShort();
		List<Integer> codes = new ArrayList<Integer>();
		List<Integer> unknown = new ArrayList<Integer>();
		for (int i = request.readInt(); i > 0; i--) {
			int code = request.readInt();
			(known(code) ? codes : unknown).add(code);
		}
		if (user.isEmpty() || operation < 0 || operation > 2) {
			reply.writeInt(user.isEmpty() ? -1 : -2);
			writeString(reply, user.isEmpty() ? "请先登录" : "操作不正确");
			return;
		}
		List<Integer> list = lists.computeIfAbsent(user, u -> new ArrayList<Integer>());
		if (operation == 0) {
			list.clear();
		}
		for (Integer code : codes) {
			if (operation == 2) {
				list.remove(code);
			} else if (!list.contains(code)) {
				list.add(code);
			}
		}
		long version = versions.merge(user, 1L, Long::sum);
		reply.writeInt(0);
		writeString(reply, "执行成功");
		reply.writeInt((int) (version >>> 32));
		reply.writeInt((int) version);
		reply.writeInt(unknown.size());
		for (int code : unknown) {
			reply.writeInt(code);
			reply.writeInt(1);
			writeString(reply, "没有这只股票");
		}
	}

	synchronized void read(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		String user = readString(request);
		List<Integer> list = lists.get(user);
		if (list == null) {
			reply.writeInt(1);
			writeString(reply, "云端还没有您的自选股");
			return;
		}
		reply.writeInt(0);
		writeString(reply, user);
		reply.writeInt(versions.get(user).intValue());
		reply.writeInt(0);
		reply.writeInt(list.size());
		if (cutShort) {
			return;
		}
		for (int code : list) {
			reply.writeInt(code);
		}
	}

	private boolean known(int code) {
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.optJSONObject(i).optInt("code") == code) {
				return true;
			}
		}
		return false;
	}

	private static String readString(DataInputStream in) throws IOException {
		char[] chars = new char[in.readShort()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = in.readChar();
		}
		return new String(chars);
	}

	private static void writeString(DataOutputStream out, String text) throws IOException {
		out.writeShort(text.length());
		out.writeChars(text);
	}
}
