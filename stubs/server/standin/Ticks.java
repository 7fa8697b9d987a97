// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the quote server's tick list answer (data type 21505, the app's CBlockBargain),
 * which can't be had: a page of the instrument's day's ticks (StockDay).
 *
 * Request: int code, byte 1 when the app wants the close and name, int start (-1: the latest),
 * short count: positive for the ticks from start on (the last `count` when fewer follow),
 * negative for those before start. Reply: int code, a flag byte (0x1 no more updates, 0x2 ticks
 * follow, 0x8 close and name follow), the close and name, then bits (BitPacker): the day's tick
 * count, 1 (the app drops the ticks it had), the price scale, the index of the first tick sent,
 * the number sent, and the ticks oldest first: the time (the first in 18 bits, then seconds
 * since the one before), the price (the first whole, then the change), the trades in it, its
 * shares and its side; a future's carry their lots, side and open interest instead.
 */
final class Ticks implements QuoteStandIn.Handler {

	private final JSONArray stocks;

	Ticks(JSONArray stocks) {
		this.stocks = stocks;
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		boolean header = request.readByte() != 0;
		int start = request.readInt();
		int count = request.readShort();
		StockDay day = StockDay.of(stocks, code);
		reply.writeInt(code);
		if (day == null) {
			reply.writeByte(0x1);
			return;
		}
		reply.writeByte(0x1 | 0x2 | (header ? 0x8 : 0));
		if (header) {
			reply.writeInt(day.lastClose);
			StockDay.writeString(reply, day.name);
		}
		List<StockDay.Tick> ticks = day.ticks;
		int total = ticks.size();
		int from;
		int to;
		if (start < 0 || count > 0) {
			to = start < 0 ? total : Math.min(total, Math.max(start, 0) + Math.abs(count));
			from = Math.max(0, to - Math.abs(count));
		} else {
			to = Math.min(total, start);
			from = Math.max(0, to + count);
		}
		int unit = day.unit;
		boolean futures = code / 1000000 == 4;
		BitPacker out = new BitPacker();
		out.value(BitPacker.UNSIGNED_8X12, total);
		out.bits(1, 1);
		out.bits(unit == 10 ? 1 : 0, 1);
		out.value(BitPacker.UNSIGNED_8X12, from);
		out.value(StockDay.UNSIGNED_5X8_RAW_12, to - from);
		JSONObject contract = day.stock.optJSONObject("futures");
		long interest = contract != null ? contract.optLong("openInterest") : 0;
		for (int i = from; i < to; i++) {
			StockDay.Tick tick = ticks.get(i);
			if (i == from) {
				out.bits(tick.time, 18);
				out.value(StockDay.UNSIGNED_8X16X24, tick.price / unit);
			} else {
				StockDay.Tick before = ticks.get(i - 1);
				out.value(StockDay.UNSIGNED_4X8_RAW_18, seconds(tick.time) - seconds(before.time));
				out.delta(BitPacker.SIGNED_2X4X8X16, tick.price / unit, before.price / unit);
			}
			if (futures) {
				out.quantity(StockDay.UNSIGNED_9X11X16, tick.shares);
				out.bits(tick.side + 1, 2);
				if (i == from) {
					out.quantity(BitPacker.UNSIGNED_20, interest);
				}
				out.quantity(BitPacker.UNSIGNED_20, i == from ? interest : 0);
			} else {
				out.value(BitPacker.UNSIGNED_7X12X16, tick.trades);
				out.quantity(StockDay.HUNDREDS_4X8X12, tick.shares);
				out.bits(tick.side + 1, 2);
			}
		}
		reply.write(out.toByteArray());
	}

	private static int seconds(int time) {
		return time / 10000 * 3600 + time / 100 % 100 * 60 + time % 100;
	}
}
