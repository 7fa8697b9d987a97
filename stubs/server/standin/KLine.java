// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

/**
 * Stand-in for the quote server's K-line answer (data type 21215, the app's CBlockPicHis), which
 * can't be had: the instrument's bars of the requested period and adjustment (ChartData), with the
 * moving averages, the volume and the indicator that the request names computed by Indicators.
 *
 * Request: int version, byte adjustment (0 forward, 1 backward, 2 none), int code, byte mode (1:
 * the app has no name yet), byte sub mode, int amount, int volume, byte net-value mode, byte period
 * (0 day, 1 week, 2 month, 100..103 5, 15, 30, 60 minutes), short bar count, int first and last bar
 * time the app has, a byte; then the price averages' periods, the volume averages' periods (each a
 * byte count and shorts), byte the indicator, its parameters (a byte count and shorts), int, int.
 * Reply: int code, byte period, a flag byte (4: bars follow, 8: with the close and name first,
 * 0x10: complete), int notice count (0), then a packed table: 1 bit no volume, per price average,
 * per volume series and per indicator series (after the indicator's code and its series count less
 * one in 3 bits) 1 bit and the index of its first bar with a value; the bar count, 1 bit price
 * scale (0: 1), and per bar: its day (minute bars: 1 bit and the minutes since the one before),
 * 1 bit not only indicators, the close, 1 bit rising, 1 bit no signal, 1 bit and the high, the low
 * under the close and the open over the low, the price averages, the volume series, the indicator
 * series. Volumes go in lots; indicators that rest on Level-2 fund data (the app's codes 8 to 12
 * and 32) need rights the stand-in's accounts don't have, so they get no series.
 */
final class KLine implements QuoteStandIn.Handler {

	static final BitPacker.Code[] DAY_STEP = { new BitPacker.Code(0, 1, 'C', 0, 0), new BitPacker.Code(2, 2, 'D', 4, 1),
			new BitPacker.Code(6, 3, 'D', 8, 17), new BitPacker.Code(7, 3, 'O', 16, 0) };
	static final BitPacker.Code[] MINUTE_STEP = { new BitPacker.Code(0, 1, 'C', 0, 1), new BitPacker.Code(2, 2, 'C', 0, 3),
			new BitPacker.Code(12, 4, 'C', 0, 2), new BitPacker.Code(13, 4, 'D', 4, 4),
			new BitPacker.Code(14, 4, 'D', 8, 20), new BitPacker.Code(15, 4, 'O', 16, 0) };
	static final BitPacker.Code[] SIGNED_12X16X20 = { new BitPacker.Code(0, 2, 'I', 12, 0),
			new BitPacker.Code(1, 2, 'I', 16, 2048), new BitPacker.Code(2, 2, 'I', 20, 34816),
			new BitPacker.Code(3, 2, 'O', 32, 0) };
	static final BitPacker.Code[] SIGNED_13X16 = { new BitPacker.Code(0, 1, 'I', 13, 0),
			new BitPacker.Code(2, 2, 'I', 16, 4096), new BitPacker.Code(3, 2, 'O', 32, 0) };
	static final BitPacker.Code[] SIGNED_14X17 = { new BitPacker.Code(0, 1, 'I', 14, 0),
			new BitPacker.Code(2, 2, 'I', 17, 8192), new BitPacker.Code(3, 2, 'O', 32, 0) };
	static final BitPacker.Code[] SIGNED_8X11X14 = { new BitPacker.Code(0, 2, 'I', 8, 0),
			new BitPacker.Code(1, 2, 'I', 11, 128), new BitPacker.Code(2, 2, 'I', 14, 1152),
			new BitPacker.Code(3, 2, 'O', 32, 0) };

	private static final LocalDate EPOCH = LocalDate.of(1980, 1, 1);

	private final JSONArray stocks;

	KLine(JSONArray stocks) {
		this.stocks = stocks;
	}

	private static short[] shorts(DataInputStream in) throws IOException {
		short[] values = new short[in.readUnsignedByte()];
		for (int i = 0; i < values.length; i++) {
			values[i] = in.readShort();
		}
		return values;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		request.readInt();
		int adjustment = request.readByte();
		int code = request.readInt();
		byte mode = request.readByte();
		request.readByte();
		request.readInt();
		request.readInt();
		request.readByte();
		byte period = request.readByte();
		int count = request.readShort();
		request.readInt();
		request.readInt();
		request.readByte();
		short[] averages = shorts(request);
		short[] volumes = shorts(request);
		int kind = request.readByte();
		short[] params = request.available() > 8 ? shorts(request) : new short[0];
		try {
			JSONObject stock = Intraday.find(stocks, code);
			reply.writeInt(code);
			reply.writeByte(period);
			if (stock == null) {
				reply.writeByte(0);
				return;
			}
			ChartData data = new ChartData(stock);
			reply.writeByte(0x04 | 0x10 | (mode != 0 ? 0x08 : 0));
			if (mode != 0) {
				reply.writeInt((int) data.price("lastClose"));
				Intraday.writeString(reply, stock.getString("name"));
			}
			reply.writeInt(0);
			List<ChartData.Bar> bars = data.bars(period, adjustment);
			Indicators indicators = new Indicators(bars, stock.optLong("floatShares") / 100.0);
			double[][] ma = indicators.compute(1, averages);
			double[][] vol = indicators.compute(2, volumes);
			double[][] ind = kind >= 8 && kind <= 12 || kind == 32 ? null : indicators.compute(kind, params);
			int from = Math.max(0, bars.size() - (count > 0 ? count : 100));
			BitPacker out = new BitPacker();
			out.bits(0, 1);
			starts(out, ma, from);
			starts(out, vol, from);
			out.bits(ind == null ? 0 : kind, 8);
			if (ind != null) {
				out.bits(ind.length - 1, 3);
				starts(out, ind, from);
			}
			out.value(BitPacker.UNSIGNED_4X6X8X16, bars.size() - from);
			out.bits(0, 1);
			long day = 0;
			int time = 0;
			long close = 0;
			long[] maBase = new long[ma.length];
			long[] volBase = new long[vol.length];
			long[] indBase = new long[ind == null ? 0 : ind.length];
			for (int i = from; i < bars.size(); i++) {
				ChartData.Bar bar = bars.get(i);
				boolean first = i == from;
				long today = bar.date.toEpochDay() - EPOCH.toEpochDay();
				if (period < 100) {
					out.delta(BitPacker.UNSIGNED_7X12X16, today, day);
				} else {
					out.delta(DAY_STEP, today, day);
					int now = bar.time / 100 * 60 + bar.time % 100;
					if (today != day) {
						time = 0;
					}
					int length = new int[] { 5, 15, 30, 60 }[period - 100];
					if (now - time == length) {
						out.bits(0, 1);
					} else {
						out.bits(1, 1);
						out.value(MINUTE_STEP, now - time);
					}
					time = now;
				}
				day = today;
				out.bits(0, 1);
				long price = (long) bar.close;
				if (first) {
					out.value(BitPacker.UNSIGNED_8X16X24, price);
				} else {
					out.delta(Intraday.SIGNED_4X8X12X16X24, price, close);
				}
				out.bits(i > 0 && bar.close < bars.get(i - 1).close ? 0 : 1, 1);
				out.bits(0, 1);
				out.bits(1, 1);
				out.delta(BitPacker.UNSIGNED_4X6X8X16, (long) bar.high, price);
				if (price - (long) bar.low < 336 + 65536) {
					// the low goes under the close (the raw entry carries the low itself)
					out.value(BitPacker.UNSIGNED_4X6X8X16, price - (long) bar.low);
				} else {
					out.bits(15, 4);
					out.bits((long) bar.low, 32);
				}
				out.delta(BitPacker.UNSIGNED_4X6X8X16, (long) bar.open, (long) bar.low);
				for (int k = 0; k < ma.length; k++) {
					long value = value(ma[k][i]);
					if (first) {
						out.delta(BitPacker.UNSIGNED_4X6X8X16, value, price);
					} else {
						out.delta(Intraday.SIGNED_4X8X12X16X24, value, maBase[k]);
					}
					maBase[k] = value;
				}
				for (int k = 0; k < vol.length; k++) {
					volBase[k] = longValue(out, BitPacker.QUANTITY, value(vol[k][i]), first ? 0 : volBase[k]);
				}
				for (int k = 0; k < indBase.length; k++) {
					indBase[k] = longValue(out, table(kind, first), value(ind[k][i]), first ? 0 : indBase[k]);
				}
				close = price;
			}
			reply.write(out.toByteArray());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private static long value(double value) {
		return Double.isNaN(value) || Double.isInfinite(value) ? 0 : Math.round(value);
	}

	/** each series' first bar with a value, counted from the first bar sent */
	private static void starts(BitPacker out, double[][] series, int from) {
		for (double[] values : series) {
			int start = from;
			while (start < values.length && Double.isNaN(values[start])) {
				start++;
			}
			out.bits(1, 1);
			out.value(BitPacker.UNSIGNED_4X6X8X16, start - from);
		}
	}

	/** the app's table for the indicator's first and later values */
	private static BitPacker.Code[] table(int kind, boolean first) {
		switch (kind) {
		case 2:
			return BitPacker.QUANTITY;
		case 3:
			return SIGNED_12X16X20;
		case 7:
			return first ? BitPacker.UNSIGNED_17 : Intraday.SIGNED_3X6X10X14;
		default:
			return first ? SIGNED_14X17 : BitPacker.SIGNED_8X11X13;
		}
	}

	/**
	 * A long value the app reads against `base` (readLongValue): the difference where an entry
	 * holds it, else the raw entry with the value as a packed number. Returns the value.
	 */
	static long longValue(BitPacker out, BitPacker.Code[] table, long value, long base) {
		long difference = value - base;
		BitPacker.Code raw = null;
		for (BitPacker.Code code : table) {
			long half = 1L << Math.max(0, code.dataLength - 1);
			boolean fits = code.kind == 'C' ? difference == code.bias
					: code.kind == 'D' ? difference - code.bias >= 0 && difference - code.bias < 1L << code.dataLength
							: code.kind == 'I' && (difference >= 0 ? difference - code.bias < half && difference >= code.bias
									: difference + code.bias < 0 && difference + code.bias >= -half);
			if (fits) {
				out.delta(table, value, base);
				return value;
			}
			raw = code.kind == 'O' ? code : raw;
		}
		out.bits(raw.bits, raw.length);
		out.bits(BitPacker.pack(value), raw.dataLength);
		return value;
	}
}
