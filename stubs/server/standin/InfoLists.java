// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the quote server's info requests (StockUtil.listCode = detailCode = 909), from the
 * news stand-in's store of articles (stubs/data/news.json). A request body of 8 bytes asks for a
 * list: short type, byte subtype, int stock code, byte page; the answer repeats the first three,
 * then byte 0, short count and per article long time (yyyyMMddHHmm), int id, string title and
 * (except types 101 and 102) string date and string summary: the articles about the stock. A body
 * of 19 bytes asks for one article: short type, int code, long time, int id, byte 1 when the
 * title is wanted; the answer repeats the first four, then byte 0, [title, date,] the text
 * (paragraphs as lines) and int 0; byte 0x80 and a message when there is no such article.
 * Strings are a short length and UTF-16 chars (StockUtil.readString).
 */
final class InfoLists implements QuoteStandIn.Handler {

	private final JSONArray articles;

	InfoLists() throws IOException {
		try {
			articles = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "news.json")), StandardCharsets.UTF_8))
					.getJSONArray("articles");
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		try {
			if (request.available() == 19) {
				article(request, reply);
			} else {
				list(request, reply);
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private void list(DataInputStream request, DataOutputStream reply) throws IOException, JSONException {
		short type = request.readShort();
		byte subType = request.readByte();
		int code = request.readInt();
		String name = (code / 1000000 == 0 ? "sh" : "sz") + String.format("%06d", code % 1000000);
		JSONArray found = new JSONArray();
		for (int i = 0; i < articles.length(); i++) {
			JSONArray codes = articles.getJSONObject(i).optJSONArray("codes");
			for (int k = 0; codes != null && k < codes.length(); k++) {
				if (codes.getString(k).equals(name)) {
					found.put(articles.getJSONObject(i));
				}
			}
		}
		reply.writeShort(type);
		reply.writeByte(subType);
		reply.writeInt(code);
		reply.writeByte(0);
		reply.writeShort(found.length());
		for (int i = 0; i < found.length(); i++) {
			JSONObject article = found.getJSONObject(i);
			reply.writeLong(time(article));
			reply.writeInt(Integer.parseInt(article.getString("id")));
			string(reply, article.getString("title"));
			if (type != 101 && type != 102) {
				string(reply, article.getString("date"));
				string(reply, article.getString("summary"));
			}
		}
	}

	private void article(DataInputStream request, DataOutputStream reply) throws IOException, JSONException {
		short type = request.readShort();
		int code = request.readInt();
		long time = request.readLong();
		int id = request.readInt();
		boolean wantTitle = request.readByte() == 1;
		reply.writeShort(type);
		reply.writeInt(code);
		reply.writeLong(time);
		reply.writeInt(id);
		for (int i = 0; i < articles.length(); i++) {
			JSONObject article = articles.getJSONObject(i);
			if (article.getString("id").equals(String.valueOf(id)) && time(article) == time) {
				reply.writeByte(0);
				if (wantTitle) {
					string(reply, article.getString("title"));
					string(reply, article.getString("date"));
				}
				string(reply, article.getString("content").replace("</p>", "\r\n").replaceAll("<[^>]*>", ""));
				reply.writeInt(0);
				return;
			}
		}
		reply.writeByte(0x80);
		string(reply, "该资讯已不存在");
	}

	/** "2026-12-14 15:00" as 202612141500. */
	private static long time(JSONObject article) throws JSONException {
		return Long.parseLong(article.getString("date").replaceAll("[^0-9]", ""));
	}

	private static void string(DataOutputStream out, String text) throws IOException {
		out.writeShort(text.length());
		out.writeChars(text);
	}
}
