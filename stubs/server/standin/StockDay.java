// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the quote server's view of one instrument's day, which can't be had: worked out
 * from its record in stubs/data/stocks.json. The day's path (the price at 9:30, 10:00 … 15:00 and
 * the lots traded since the point before) gives one tick a trading minute (240, after the 9:30
 * opening tick), each at the price on the straight line between the path's points and with the
 * segment's lots spread evenly; a tick is a buy when its price is up from the tick before, a sell
 * when it is down, and keeps the side before when it is level. The order book is contiguous
 * around the last price: the bid at it, the offers one price unit above. A tick's trades are of
 * 20 to 79 lots each, varying from minute to minute. Prices go in thousandths
 * (futures in tenths), volumes in shares (lots for records without a float), amounts in
 * thousandths of a yuan.
 */
final class StockDay {

	/** One trade: time HHMMSS, price, shares, trades in it, side (1 buy, -1 sell). */
	static final class Tick {
		int time;
		int price;
		long shares;
		int trades;
		int side;
	}

	final JSONObject stock;
	final int code;
	final String name;
	final int lastClose, open, high, low, price;
	/** 10 when every price is a multiple of 10, the book's price step */
	final int unit;
	/** shares a lot: 100, or 1 for records without a float */
	final int lot;
	final long volume, amount;
	final List<Tick> ticks = new ArrayList<Tick>();

	StockDay(JSONObject stock) throws JSONException {
		this.stock = stock;
		code = stock.getInt("code");
		name = stock.getString("name");
		lastClose = price(stock.getDouble("lastClose"));
		open = price(stock.getDouble("open"));
		high = price(stock.getDouble("high"));
		low = price(stock.getDouble("low"));
		price = price(stock.getDouble("price"));
		unit = lastClose % 10 == 0 && open % 10 == 0 && high % 10 == 0 && low % 10 == 0 && price % 10 == 0 ? 10 : 1;
		lot = stock.optLong("floatShares") > 0 ? 100 : 1;
		volume = stock.getLong("volume") * lot;
		amount = Math.round(stock.getDouble("amount") * (code / 1000000 == 4 ? 1 : 1000));
		JSONArray path = stock.getJSONArray("path");
		int side = 1;
		int before = lastClose;
		for (int minute = 0; minute <= 240; minute++) {
			int point = (minute + 29) / 30;
			JSONArray to = path.getJSONArray(point);
			int from = point == 0 ? price(to.getDouble(0)) : price(path.getJSONArray(point - 1).getDouble(0));
			int step = minute == 0 ? 30 : minute - (point - 1) * 30;
			Tick tick = new Tick();
			tick.price = Math.round((from + (price(to.getDouble(0)) - from) * step / 30f) / unit) * unit;
			long lots = to.getLong(1);
			tick.shares = (minute == 0 ? lots : step == 30 ? lots - lots / 30 * 29 : lots / 30) * lot;
			tick.trades = (int) Math.max(1, tick.shares / lot / (20 + minute * 13 % 60));
			side = tick.price > before ? 1 : tick.price < before ? -1 : side;
			tick.side = side;
			int clock = minute <= 120 ? 9 * 60 + 30 + minute : 13 * 60 + minute - 120;
			tick.time = clock / 60 * 10000 + clock % 60 * 100;
			ticks.add(tick);
			before = tick.price;
		}
	}

	/** The record of `code` among the stocks, or null. */
	static StockDay of(JSONArray stocks, int code) throws IOException {
		try {
			JSONObject stock = find(stocks, code);
			return stock == null ? null : new StockDay(stock);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** The records of a file in stubs/data. */
	static JSONArray load(String file) {
		try {
			return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "data", file)), StandardCharsets.UTF_8));
		} catch (IOException | JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The record with `code` among `records`, or null. */
	static JSONObject find(JSONArray records, int code) {
		for (int i = 0; i < records.length(); i++) {
			if (records.optJSONObject(i).optInt("code") == code) {
				return records.optJSONObject(i);
			}
		}
		return null;
	}

	/** A price of the record in thousandths, a future's in tenths. */
	int price(double value) {
		return (int) Math.round(value * (code / 1000000 == 4 ? 10 : 1000));
	}

	/** Shares bid (side 1) or offered (side -1) at book level `level` (0: the best). */
	long depth(int side, int level) {
		long base = Math.max(1, volume / lot / 960);
		return base * (2 + (level * 5 + (side > 0 ? 0 : 3)) % 7) * lot;
	}

	/** Price at book level `level` of a side: the bid at the last price, the offers above it. */
	int level(int side, int level) {
		return side > 0 ? price - level * unit : price + (level + 1) * unit;
	}

	/** The shares of the ticks on a side. */
	long sideShares(int side) {
		long sum = 0;
		for (Tick tick : ticks) {
			sum += tick.side == side ? tick.shares : 0;
		}
		return sum;
	}

	static void writeString(DataOutputStream out, String text) throws IOException {
		out.writeShort(text.length());
		out.writeChars(text);
	}

	// the decoder's tables the stock screens' replies use, under the decoder's names
	static final BitPacker.Code[] PRICE = BitPacker.SIGNED_4X6X8X16;
	static final BitPacker.Code[] SIGNED_4X8X12X16X24 = { new BitPacker.Code(0, 2, 'I', 4, 0),
			new BitPacker.Code(1, 2, 'I', 8, 8), new BitPacker.Code(4, 3, 'I', 12, 136),
			new BitPacker.Code(5, 3, 'I', 16, 2184), new BitPacker.Code(6, 3, 'I', 24, 34952),
			new BitPacker.Code(7, 3, 'O', 32, 0) };
	static final BitPacker.Code[] SIGNED_16X24X28 = { new BitPacker.Code(0, 2, 'I', 16, 0),
			new BitPacker.Code(1, 2, 'I', 24, 32768), new BitPacker.Code(2, 2, 'I', 28, 8421376),
			new BitPacker.Code(3, 2, 'O', 32, 0) };
	static final BitPacker.Code[] UNSIGNED_8X12X16X24 = { new BitPacker.Code(2, 2, 'D', 8, 0),
			new BitPacker.Code(0, 1, 'D', 12, 256), new BitPacker.Code(6, 3, 'D', 16, 4352),
			new BitPacker.Code(14, 4, 'D', 24, 69888), new BitPacker.Code(15, 4, 'O', 32, 0) };
	static final BitPacker.Code[] BASE_PRICE = { new BitPacker.Code(0, 2, 'C', 0, 999999),
			new BitPacker.Code(1, 2, 'C', 0, 0), new BitPacker.Code(2, 2, 'I', 4, 0),
			new BitPacker.Code(6, 3, 'I', 8, 8), new BitPacker.Code(7, 3, 'O', 32, 0) };
	static final BitPacker.Code[] LOT_QUANTITY = { new BitPacker.Code(2, 2, 'H', 4, 0),
			new BitPacker.Code(0, 1, 'H', 8, 16), new BitPacker.Code(6, 3, 'H', 12, 272),
			new BitPacker.Code(28, 5, 'D', 12, 0), new BitPacker.Code(29, 5, 'D', 16, 4096),
			new BitPacker.Code(30, 5, 'D', 24, 69632), new BitPacker.Code(31, 5, 'O', 32, 0) };
	static final BitPacker.Code[] UNSIGNED_5X8_RAW_12 = { new BitPacker.Code(0, 1, 'D', 5, 0),
			new BitPacker.Code(2, 2, 'D', 8, 32), new BitPacker.Code(3, 2, 'O', 12, 0) };
	static final BitPacker.Code[] UNSIGNED_8X16X24 = BitPacker.UNSIGNED_8X16X24;
	static final BitPacker.Code[] UNSIGNED_4X8_RAW_18 = { new BitPacker.Code(0, 1, 'C', 0, 3),
			new BitPacker.Code(6, 3, 'C', 0, 6), new BitPacker.Code(2, 2, 'D', 4, 0),
			new BitPacker.Code(14, 4, 'D', 8, 16), new BitPacker.Code(15, 4, 'O', 18, 0) };
	static final BitPacker.Code[] UNSIGNED_9X11X16 = { new BitPacker.Code(0, 1, 'D', 9, 0),
			new BitPacker.Code(2, 2, 'D', 11, 512), new BitPacker.Code(6, 3, 'D', 16, 2560),
			new BitPacker.Code(7, 3, 'O', 32, 0) };
	static final BitPacker.Code[] HUNDREDS_4X8X12 = { new BitPacker.Code(0, 1, 'H', 4, 0),
			new BitPacker.Code(2, 2, 'H', 8, 16), new BitPacker.Code(12, 4, 'H', 12, 272),
			new BitPacker.Code(13, 4, 'D', 12, 0), new BitPacker.Code(14, 4, 'D', 16, 4096),
			new BitPacker.Code(30, 5, 'D', 24, 69632), new BitPacker.Code(31, 5, 'O', 32, 0) };

	/** A value the reader takes from its previous value `base` (readValue inverted). */
	static void inverse(BitPacker out, BitPacker.Code[] table, long value, long base) {
		if (!out.writeRelative(table, base - value)) {
			raw(out, table, value);
		}
	}

	/** A long value the reader adds to `base` (readLongValue with a previous value). */
	static void quantity(BitPacker out, BitPacker.Code[] table, long value, long base) {
		if (value - base < -0x10000000L || value - base > 0x0fffffffL || !out.writeRelative(table, value - base)) {
			raw(out, table, BitPacker.pack(value));
		}
	}

	private static void raw(BitPacker out, BitPacker.Code[] table, long bits) {
		BitPacker.Code raw = table[table.length - 1];
		out.bits(raw.bits, raw.length);
		out.bits(bits, raw.dataLength);
	}
}
