// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's news and info servers: answers the web stand-in's news routes from a
 * small store of articles (stubs/data/news.json) and the quote stand-in's market.
 *
 * Routes: /Info/ywpm/{channel}/{page}.json (a channel's headlines, a page at a time, with the
 * next page's address in PgDn), /Info/ywpm/news/{id}.htm (an article), /Info/img/{name} (a
 * headline's picture), /Info/ywpm/zxg/… ?q=codes (news of the watch list, a table),
 * /emoX/?_a=getNewsByUrl&q=id (an article's text as "v=json"), /hy2/Admin/EMCmsInfo.aspx
 * ?infotype=2|4 (the notices), /Info/qh/qh.json (the futures exchanges with their contracts, from
 * the quote stand-in's market), and the web pages named in the store's `pages`.
 */
public final class NewsStandIn {

	/** The store: pageSize, articles (id, channel, title, summary, date, content, codes, img), notices, pages. */
	public final JSONObject store;
	private final String web;

	NewsStandIn(String web) throws Exception {
		this.web = web;
		store = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "news.json")), StandardCharsets.UTF_8));
	}

	/** The answer to a GET of path?query, or null when the path is not a news route. */
	Object answer(String path, String query) throws Exception {
		String q = param(query, "q");
		if (path.startsWith("/Info/ywpm/zxg/")) {
			return watchNews(q == null ? "" : q);
		}
		if (path.startsWith("/Info/ywpm/news/")) {
			JSONObject article = article(path.substring(path.lastIndexOf('/') + 1).replace(".htm", ""));
			return article == null ? null : page(article.getString("title"), article.getString("date") + article.getString("content"));
		}
		if (path.startsWith("/Info/ywpm/") && path.endsWith(".json")) {
			String[] parts = path.substring("/Info/ywpm/".length(), path.length() - 5).split("/");
			return headlines(parts[0], Integer.parseInt(parts[1]));
		}
		if (path.startsWith("/Info/img/")) {
			return picture(path.hashCode());
		}
		if (path.startsWith("/emoX/")) {
			JSONObject article = article(q);
			return article == null ? null : "v_news=" + new JSONObject().put("data", new JSONObject().put("content", article.getString("content")));
		}
		if (path.endsWith("/hy2/Admin/EMCmsInfo.aspx")) {
			return notices(param(query, "infotype"));
		}
		if (path.endsWith("/Info/qh/qh.json")) {
			return exchanges();
		}
		JSONObject pages = store.getJSONObject("pages");
		if (pages.has(path)) {
			return page(pages.getString(path), path);
		}
		return null;
	}

	private JSONObject article(String id) throws Exception {
		JSONArray articles = store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("id").equals(id)) {
				return articles.getJSONObject(i);
			}
		}
		return null;
	}

	private List<JSONObject> channel(String name) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray articles = store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			if (articles.getJSONObject(i).getString("channel").equals(name)) {
				list.add(articles.getJSONObject(i));
			}
		}
		return list;
	}

	/** {"Table":[{n_id, n_title, n_Abstract, date, imgUrl}], "PgDn": next page's address or null}. */
	private String headlines(String name, int page) throws Exception {
		List<JSONObject> list = channel(name);
		int size = store.getInt("pageSize");
		JSONArray table = new JSONArray();
		for (int i = page * size; i < Math.min(list.size(), (page + 1) * size); i++) {
			JSONObject a = list.get(i);
			JSONObject row = new JSONObject().put("n_id", "news/" + a.getString("id") + ".htm").put("n_title", a.getString("title"))
					.put("n_Abstract", a.getString("summary")).put("date", a.getString("date")).put("n_sortOrder", i);
			if (a.has("img")) {
				row.put("imgUrl", "http://" + web + "/Info/img/" + a.getString("img"));
			}
			table.put(row);
		}
		boolean more = (page + 1) * size < list.size();
		return new JSONObject().put("Table", table)
				.put("PgDn", more ? "http://" + web + "/Info/ywpm/" + name + "/" + (page + 1) + ".json" : JSONObject.NULL).toString();
	}

	/** v_news=[[date, "", title, id, ""], …]: the articles about any of the codes in q. */
	private String watchNews(String q) throws Exception {
		JSONArray rows = new JSONArray();
		JSONArray articles = store.getJSONArray("articles");
		for (int i = 0; i < articles.length(); i++) {
			JSONObject a = articles.getJSONObject(i);
			JSONArray codes = a.optJSONArray("codes");
			for (int k = 0; codes != null && k < codes.length(); k++) {
				if (q.contains(codes.getString(k))) {
					rows.put(new JSONArray().put(a.getString("date")).put("").put(a.getString("title")).put(a.getString("id")).put(""));
					break;
				}
			}
		}
		return "v_news=" + rows;
	}

	/**
	 * {"v": version, "Exchanges": [{ID, Code, Instruments: [{No, Code}]}]}: the market's futures
	 * (type 19) by exchange (code / 1000000), a contract's No its number in the exchange.
	 */
	private static String exchanges() throws Exception {
		JSONArray stocks = StockDay.load("stocks.json");
		JSONArray list = new JSONArray();
		JSONObject exchange = null;
		for (int i = 0; i < stocks.length(); i++) {
			JSONObject stock = stocks.getJSONObject(i);
			int id = stock.getInt("code") / 1000000;
			if (stock.getInt("type") != 19) {
				continue;
			}
			if (exchange == null || exchange.getInt("ID") != id) {
				exchange = new JSONObject().put("ID", id).put("Code", id == 4 ? "CFFEX" : "X" + id).put("Instruments", new JSONArray());
				list.put(exchange);
			}
			exchange.getJSONArray("Instruments").put(new JSONObject().put("No", stock.getInt("code") % 1000000).put("Code", stock.getString("name")));
		}
		return new JSONObject().put("v", Integer.toHexString(list.toString().hashCode())).put("Exchanges", list).toString();
	}

	/** The notices of one type: [{title, content, createtime, servertime}]. */
	private String notices(String type) throws Exception {
		JSONArray list = new JSONArray();
		JSONArray notices = store.getJSONArray("notices");
		for (int i = 0; i < notices.length(); i++) {
			if (String.valueOf(notices.getJSONObject(i).getInt("infotype")).equals(type)) {
				list.put(notices.getJSONObject(i));
			}
		}
		return list.toString();
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	/** A small picture in a colour of its own. */
	private static byte[] picture(int seed) throws Exception {
		BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 64; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, seed & 0xffffff);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	static String param(String query, String name) throws Exception {
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}
