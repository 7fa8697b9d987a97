// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the quote server's fundamentals answer (data type 21601, the app's CBlockJBM), which
 * can't be had: a stock's last report from stubs/data/stock.json (report date, earnings and net
 * assets a share, total shares, holders, dividend) with its price and float from stocks.json.
 *
 * Request: int code. Reply: int code, a flag byte (1: figures follow; 0 for a code without a
 * report), the name, 13 packed numbers (PackedNumber bits): the report date (yyyymmdd), earnings
 * and net assets a share (millionths of a yuan), return on net assets, price to earnings and price
 * to book (hundredths), total, float and restricted shares, float and total value (yuan), holders
 * and shares a holder; then the dividend text.
 */
final class Fundamentals implements QuoteStandIn.Handler {

	private final JSONArray stocks;
	private final JSONArray reports = StockDay.load("stock.json");

	Fundamentals(JSONArray stocks) {
		this.stocks = stocks;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		JSONObject stock = StockDay.find(stocks, code);
		JSONObject report = StockDay.find(reports, code);
		reply.writeInt(code);
		if (stock == null || report == null) {
			reply.writeByte(0);
			return;
		}
		reply.writeByte(1);
		StockDay.writeString(reply, stock.optString("name"));
		for (long value : figures(stock, report)) {
			reply.writeInt(BitPacker.pack(value));
		}
		StockDay.writeString(reply, report.optString("dividend"));
	}

	/** The 13 figures, in the app's order. */
	static long[] figures(JSONObject stock, JSONObject report) {
		double price = stock.optDouble("price");
		double eps = report.optDouble("eps");
		double book = report.optDouble("bookValue");
		long total = report.optLong("totalShares");
		long floating = stock.optLong("floatShares");
		long holders = report.optLong("holders");
		return new long[] { report.optLong("report"), Math.round(eps * 1000000), Math.round(book * 1000000),
				Math.round(eps / book * 10000), Math.round(price / eps * 100), Math.round(price / book * 100), total,
				floating, total - floating, Math.round(floating * price), Math.round(total * price), holders,
				total / holders };
	}
}
