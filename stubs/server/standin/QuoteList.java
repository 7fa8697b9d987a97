// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the quote server's list answers (data type 21409, the app's CBlockGrid, and 22005,
 * the same grid's main-fund columns), which can't be had: answers from the market's records in
 * stubs/data/stocks.json.
 *
 * Request: int version, byte block type, a string title for negative types, byte sort table,
 * byte sort key, byte page length, short offset, short count + int ids (the watch list's codes),
 * byte count + int codes (rows the app already has names and closes for). Reply: a flag byte (1:
 * a packed table follows), then the table (BitPacker): the context (4 bits, 2 for 22005; 0: the
 * full row, 3: the futures row), 18 bits version, the total row count, the row count, and per
 * row: 32 bits code, info id, for list 18 the sector's type in 16 bits, 1 bit price scale (0: 1,
 * 1: 10), 1 bit "name and closes follow", last close, close 5 days ago, name; then the price 5
 * minutes ago and the price, and the list's own columns.
 *
 * The lists: the watch list (12) and the recently viewed (13) are the stocks of the ids, in that
 * order; 0 is the A shares of both exchanges (types 1, 3, 9, -14), 18 every sector (14 to 16), a
 * negative type with a sector's name its member stocks, any other the records of that type. They
 * are sorted by the sort key (a field id of the app's StockQuote.getValue: positive for
 * descending, negative for ascending) and cut to the requested page. Prices go in thousandths
 * (futures in tenths), rates in hundredths of a percent, volumes in shares (in lots of 100 for
 * records without a float), amounts in thousandths of a yuan (futures in yuan).
 */
final class QuoteList implements QuoteStandIn.Handler {

	/** The version the tables carry: the records don't change while the server runs. */
	private static final int VERSION = 1;

	private final JSONArray stocks;
	/** 22005: the main-fund columns instead of the market's */
	private final boolean funds;

	QuoteList(JSONArray stocks, boolean funds) {
		this.stocks = stocks;
		this.funds = funds;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		request.readInt(); // the version the app has
		byte blockType = request.readByte();
		String title = "";
		if (blockType < 0) {
			char[] chars = new char[request.readShort()];
			for (int i = 0; i < chars.length; i++) {
				chars[i] = request.readChar();
			}
			title = new String(chars);
		}
		request.readByte(); // sort table
		byte sortKey = request.readByte();
		int pageLength = request.readUnsignedByte();
		int offset = request.readShort();
		int[] ids = new int[request.readShort()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = request.readInt();
		}
		int[] known = new int[request.readUnsignedByte()];
		for (int i = 0; i < known.length; i++) {
			known[i] = request.readInt();
		}
		try {
			List<JSONObject> rows = new ArrayList<JSONObject>();
			int total;
			if (blockType == 12 || blockType == 13) {
				// a code the app sends 0 for is one it already has: its known code at that place
				for (int i = 0; i < ids.length; i++) {
					JSONObject stock = find(ids[i] != 0 ? ids[i] : i < known.length ? known[i] : 0);
					if (stock != null) {
						rows.add(stock);
					}
				}
				sort(rows, sortKey);
				total = rows.size();
			} else {
				rows = list(blockType, title);
				sort(rows, sortKey);
				total = rows.size();
				rows = rows.subList(Math.min(offset, total), Math.min(offset + pageLength, total));
			}
			reply.writeByte(1);
			reply.write(table(rows, total, blockType));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The records of list `blockType`; a negative type with a sector's name is that sector. */
	private List<JSONObject> list(int blockType, String title) throws JSONException {
		List<Integer> types = blockType == 0 ? Arrays.asList(1, 3, 9, -14)
				: blockType == 18 ? Arrays.asList(14, 15, 16) : Arrays.asList(blockType);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = 0; i < stocks.length(); i++) {
			JSONObject stock = stocks.getJSONObject(i);
			if (blockType < 0 && stock.has("members") && stock.getString("name").equals(title)) {
				rows.clear();
				JSONArray members = stock.getJSONArray("members");
				for (int m = 0; m < members.length(); m++) {
					rows.add(find(members.getInt(m)));
				}
				return rows;
			}
			if (types.contains(stock.getInt("type"))) {
				rows.add(stock);
			}
		}
		return rows;
	}

	private JSONObject find(int code) throws JSONException {
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.getJSONObject(i).getInt("code") == code) {
				return stocks.getJSONObject(i);
			}
		}
		return null;
	}

	private byte[] table(List<JSONObject> rows, int total, int blockType) throws JSONException {
		BitPacker out = new BitPacker();
		int context = !funds && blockType == 19 ? 3 : 0;
		out.bits(context, funds ? 2 : 4);
		out.bits(VERSION, 18);
		out.value(BitPacker.UNSIGNED_4X6X8X16, total);
		out.value(BitPacker.UNSIGNED_4X6X8X16, rows.size());
		for (JSONObject stock : rows) {
			int lastClose = price(stock, "lastClose");
			int close5 = price(stock, "close5DaysAgo");
			int price5 = price(stock, "price5MinAgo");
			int price = price(stock, "price");
			int scale = lastClose % 10 == 0 && close5 % 10 == 0 && price5 % 10 == 0 && price % 10 == 0 ? 10 : 1;
			int base = lastClose / scale;
			out.bits(stock.getInt("code"), 32);
			out.quantity(BitPacker.UNSIGNED_20, stock.optLong("infoId"));
			if (blockType == 18) {
				out.bits(stock.getInt("type"), 16);
			}
			out.bits(scale == 10 ? 1 : 0, 1);
			out.bits(1, 1); // the name and the closes follow
			out.value(BitPacker.UNSIGNED_8X16X24, lastClose);
			if (context == 0) {
				out.delta(BitPacker.SIGNED_4X6X8X16, close5 / scale, base);
			}
			String name = stock.getString("name");
			out.value(BitPacker.UNSIGNED_5_RAW_8, name.length());
			for (int i = 0; i < name.length(); i++) {
				out.bits(name.charAt(i), 16);
			}
			out.delta(BitPacker.SIGNED_4X6X8X16, price5 / scale, base);
			out.delta(BitPacker.SIGNED_2X4X8X16, price / scale, price5 / scale);
			if (funds) {
				out.value(BitPacker.UNSIGNED_8X11X14, value(stock, (short) 92));
				// the day's and 5 days' net buying go scaled, as the reader divides them by the scale
				out.quantity(BitPacker.SIGNED_12X16X24, value(stock, (short) 20) * scale);
				out.quantity(BitPacker.SIGNED_12X16X24, value(stock, (short) 21) * scale);
				out.quantity(BitPacker.UNSIGNED_7X12X16, value(stock, (short) 22));
				out.quantity(BitPacker.UNSIGNED_7X12X16, value(stock, (short) 24));
				out.quantity(BitPacker.UNSIGNED_7X12X16, value(stock, (short) 25));
				out.quantity(BitPacker.UNSIGNED_17, value(stock, (short) 26));
				continue;
			}
			// a stock's volume goes in shares, an index's, a future's or a fund's in lots
			out.quantity(BitPacker.QUANTITY, stock.getLong("volume") * (stock.optLong("floatShares") > 0 ? 100 : 1));
			out.quantity(BitPacker.SIGNED_12X16X24, amount(stock));
			if (context == 3) {
				for (short field : new short[] { 12, 13, 14, 19, 18 }) {
					out.value(BitPacker.SIGNED_8X11X13, value(stock, field));
				}
				out.value(BitPacker.QUANTITY, value(stock, (short) 17));
				out.value(BitPacker.QUANTITY, value(stock, (short) 16));
				continue;
			}
			out.value(BitPacker.UNSIGNED_7X12X16, value(stock, (short) 46));
			out.value(BitPacker.UNSIGNED_8X11X14, value(stock, (short) 91));
			out.value(BitPacker.UNSIGNED_8X12, value(stock, (short) 40));
			out.value(BitPacker.UNSIGNED_8X11X14, value(stock, (short) 92));
		}
		return out.toByteArray();
	}

	/** A price of the record in thousandths, a future's in tenths. */
	private static int price(JSONObject stock, String name) throws JSONException {
		return (int) Math.round(stock.getDouble(name) * (stock.getInt("code") / 1000000 == 4 ? 10 : 1000));
	}

	/** The amount in thousandths of a yuan, a future's in yuan. */
	private static long amount(JSONObject stock) throws JSONException {
		return Math.round(stock.getDouble("amount") * (stock.getInt("code") / 1000000 == 4 ? 1 : 1000));
	}

	/** Field `field` of the app's StockQuote.getValue, worked out from the record. */
	long value(JSONObject stock, short field) {
		try {
			long lastClose = price(stock, "lastClose");
			long price = price(stock, "price");
			long volume = stock.getLong("volume");
			long shares = stock.optLong("floatShares");
			JSONObject futures = stock.optJSONObject("futures");
			JSONObject money = stock.optJSONObject("funds");
			if (futures != null) {
				JSONObject underlying = find(futures.getInt("underlying"));
				long basis = Math.round((stock.getDouble("price") - underlying.getDouble("price")) * 10);
				long prevSettle = Math.round(futures.getDouble("prevSettle") * 10);
				switch (field) {
				case 12:
					return futures.getLong("openInterestChange");
				case 13:
					return futures.getLong("dayOpenInterestChange");
				case 14:
					return futures.getLong("openInterest");
				case 15: // the open interest the day before (a future's quote carries it; no screen shows it)
					return futures.getLong("openInterest") - futures.getLong("dayOpenInterestChange");
				case 16:
					return Math.round(futures.getDouble("settle") * 10);
				case 17:
					return prevSettle;
				case 18:
					return basis;
				case 19: // the basis against the index, in hundredths of a percent
					return Math.round(10000.0 * basis / Math.round(underlying.getDouble("price") * 10));
				case 41: // a future's change is against its previous settlement
					return price - prevSettle;
				case 42:
					return percent(price, prevSettle);
				}
			}
			if (field >= 20 && field <= 26) {
				String[] names = { "netBuy", "netBuy5", "buyDays", "", "add10", "add20", "bigRatio" };
				return money == null || field == 23 ? 0 : money.getLong(names[field - 20]);
			}
			switch (field) {
			case 0:
				return lastClose;
			case 1:
				return price(stock, "open");
			case 2:
				return price;
			case 3:
				return price(stock, "high");
			case 4:
				return price(stock, "low");
			case 5:
				return volume;
			case 6:
				return amount(stock);
			case 40: // volume ratio: today's volume against the mean of the last 5 days, in hundredths
				long volume5 = stock.getLong("volume5Days");
				return volume5 > 0 ? Math.round(100.0 * volume * 5 / volume5) : 0;
			case 41:
				return price - lastClose;
			case 42:
				return percent(price, lastClose);
			case 46:
				return percent(lastClose + price(stock, "high") - price(stock, "low"), lastClose);
			case 48:
				return percent(price, price(stock, "price5MinAgo"));
			case 91: // turnover: lots of 100 shares against the float
				return shares > 0 ? Math.round(10000.0 * volume * 100 / shares) : 0;
			case 92:
				return shares > 0 ? Math.round(10000.0 * (volume + stock.getLong("volume5Days") - stock.getLong("volume5Days") / 5) * 100 / shares) : 0;
			case 93:
				return percent(price, price(stock, "close5DaysAgo"));
			default:
				return stock.getInt("code");
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The change from base to price in hundredths of a percent, rounded half away from zero. */
	private static long percent(long price, long base) {
		if (price <= 0 || base <= 0) {
			return 0;
		}
		return (100000L * (price - base) / base + (price >= base ? 5 : -5)) / 10;
	}

	/** Sorts the rows by the requested field, the highest first for a positive key; 0 keeps their order. */
	private void sort(List<JSONObject> rows, byte sortKey) {
		if (sortKey != 0) {
			final short field = (short) Math.abs(sortKey);
			Comparator<JSONObject> order = Comparator.comparingLong(s -> value(s, field));
			rows.sort(sortKey > 0 ? order.reversed() : order);
		}
	}
}
