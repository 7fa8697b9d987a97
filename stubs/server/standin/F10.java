// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the web server's F10 pages (/hy2/sjf10.aspx?lmdm=column&gpdm=6-digit code, the
 * app's CBlockGoodsInfoNew), which can't be had: each column's text is written from the stock's
 * records, stocks.json and stock.json (the last report). The answer is a JSON array whose first
 * item is the text of a JSON object: "nr" the column's text (lines split by \r\n), "date" the
 * report's date; an empty array for a code without a record.
 */
final class F10 {

	private static final JSONArray stocks = StockDay.load("stocks.json");
	private static final JSONArray reports = StockDay.load("stock.json");

	private F10() {
	}

	/** The answer to the query "lmdm=…&gpdm=…[&gpmc=…]". */
	static String page(String query) throws Exception {
		String column = "";
		String code = "";
		for (String pair : query.split("&")) {
			column = pair.startsWith("lmdm=") ? pair.substring(5) : column;
			code = pair.startsWith("gpdm=") ? pair.substring(5) : code;
		}
		JSONObject stock = null;
		for (int i = 0; i < stocks.length(); i++) {
			JSONObject record = stocks.getJSONObject(i);
			if (String.format("%06d", record.getInt("code") % 1000000).equals(code) && record.getInt("type") != 11) {
				stock = record;
			}
		}
		JSONObject report = stock == null ? null : StockDay.find(reports, stock.getInt("code"));
		if (report == null) {
			return "[]";
		}
		long[] figures = Fundamentals.figures(stock, report);
		String date = String.format("%d-%02d-%02d", figures[0] / 10000, figures[0] / 100 % 100, figures[0] % 100);
		List<String> lines = new ArrayList<String>();
		switch (column) {
		case "GSGK":
			lines.add("公司名称：" + stock.getString("name"));
			lines.add("股票代码：" + code);
			lines.add("所属地区：" + report.getString("region"));
			lines.add("主营业务：" + report.getString("business"));
			lines.add("所属板块：" + String.join("、", sectors(stock.getInt("code"))));
			break;
		case "CWZB":
			lines.add("报告期：" + date);
			lines.add("每股收益：" + report.getDouble("eps") + "元");
			lines.add("每股净资产：" + report.getDouble("bookValue") + "元");
			lines.add("净资产收益率：" + figures[3] / 100.0 + "%");
			break;
		case "ZYGC":
			lines.add("主营业务：" + report.getString("business"));
			break;
		case "ZYGD":
		case "GDRS":
			lines.add("股东户数：" + figures[11] + "户");
			lines.add("户均持股：" + figures[12] + "股");
			break;
		case "GBJG":
			lines.add("总股本：" + figures[6] + "股");
			lines.add("流通股：" + figures[7] + "股");
			lines.add("限售股：" + figures[8] + "股");
			break;
		case "FHKG":
			lines.add("分红方案：" + report.getString("dividend"));
			break;
		default:
			lines.add("暂无相关资料");
		}
		JSONObject text = new JSONObject().put("nr", String.join("\r\n", lines)).put("date", date);
		return new JSONArray().put(text.toString()).toString();
	}

	/** The names of the sectors that have the stock among their members. */
	static List<String> sectors(int code) throws Exception {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < stocks.length(); i++) {
			JSONArray members = stocks.getJSONObject(i).optJSONArray("members");
			for (int m = 0; members != null && m < members.length(); m++) {
				if (members.getInt(m) == code) {
					names.add(stocks.getJSONObject(i).getString("name"));
				}
			}
		}
		return names;
	}
}
