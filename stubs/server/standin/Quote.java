// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the quote server's quote panel answer (data type 21101, the app's CBlockQuote),
 * which can't be had: the instrument's day (StockDay) as of the close.
 *
 * Request: int code, int static count, int dynamic count, byte 2. Reply: int code, a flag byte
 * (0x2 static part, 0x4 dynamic part, 0x10 no more updates: the day is over), the static part's
 * count, last close and name, the dynamic part's count, then bits (BitPacker): the shares traded
 * the 4 days before, the 5 days' mean volume and the float; then a whole frame: the price scale, the time,
 * open, low, high and last price; for an index its volume, amount and the counts of its market's
 * stocks up, level and down; for others the volume, the amount and the 5 levels a side; then the
 * shares sold into bids, the last tick's shares and the last tick's side.
 *
 * A future (a record with "futures") goes with flag 0x20, whose static part is instead, in
 * tenths from the last close: the price limits up and down (10% either side of the previous
 * settlement), the previous settlement and the settlement, then the 5 days' mean volume, the
 * float and the open interest; and whose dynamic part ends with the open interest's last change
 * and the day's, the open interest the day before, the basis and the basis in hundredths of a
 * percent: the futures list's values (QuoteList). Its book's sizes go as plain quantities.
 */
final class Quote implements QuoteStandIn.Handler {

	private final JSONArray stocks;
	/** the futures list's values, which a future's quote shows too */
	private final QuoteList list;

	Quote(JSONArray stocks) {
		this.stocks = stocks;
		list = new QuoteList(stocks, false);
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		StockDay day = StockDay.of(stocks, code);
		reply.writeInt(code);
		if (day == null) {
			reply.writeByte(0);
			return;
		}
		reply.writeByte(0x2 | 0x4 | 0x10 | (day.stock.has("futures") ? 0x20 : 0));
		reply.writeInt(1);
		reply.writeInt(day.lastClose);
		StockDay.writeString(reply, day.name);
		reply.writeInt(1);
		try {
			reply.write(frame(day));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private byte[] frame(StockDay day) throws JSONException {
		BitPacker out = new BitPacker();
		long volume5 = day.stock.getLong("volume5Days") * day.lot;
		boolean future = day.stock.has("futures");
		if (future) {
			long prevSettle = list.value(day.stock, (short) 17);
			out.delta(StockDay.PRICE, prevSettle * 11 / 10, day.lastClose);
			out.delta(StockDay.PRICE, (prevSettle * 9 + 9) / 10, day.lastClose);
			out.delta(StockDay.PRICE, prevSettle, day.lastClose);
			out.delta(StockDay.PRICE, list.value(day.stock, (short) 16), day.lastClose);
		} else {
			out.quantity(BitPacker.SIGNED_12X16X24, (day.stock.getLong("volume5Days") - day.stock.getLong("volume5Days") / 5) * day.lot);
		}
		out.quantity(BitPacker.QUANTITY, volume5 / 5);
		out.quantity(BitPacker.SIGNED_12X16X24, day.stock.optLong("floatShares"));
		if (future) {
			out.quantity(StockDay.SIGNED_16X24X28, list.value(day.stock, (short) 14));
		}
		int unit = day.unit;
		out.bits(0, 1); // a whole frame, not changes
		out.bits(0, 1); // 5 levels a side
		out.bits(unit == 10 ? 1 : 0, 1);
		out.bits(150000, 18);
		out.delta(StockDay.PRICE, day.open / unit, day.lastClose / unit);
		out.delta(StockDay.SIGNED_4X8X12X16X24, day.low / unit, day.open / unit);
		StockDay.inverse(out, StockDay.SIGNED_4X8X12X16X24, day.high / unit, day.open / unit);
		out.delta(StockDay.SIGNED_4X8X12X16X24, day.price / unit, day.high / unit);
		boolean index = day.stock.getInt("type") == 11;
		out.bits(index ? 1 : 0, 1);
		out.quantity(BitPacker.QUANTITY, day.volume);
		if (index) {
			out.quantity(BitPacker.SIGNED_12X16X24, day.amount);
			out.bits(1, 1);
			int[] counts = new int[3];
			for (int i = 0; i < stocks.length(); i++) {
				JSONObject stock = stocks.getJSONObject(i);
				if (stock.getInt("code") / 1000000 == day.code / 1000000 && stock.getInt("type") != 11
						&& stock.optLong("floatShares") > 0) {
					counts[(int) Math.signum(stock.getDouble("lastClose") - stock.getDouble("price")) + 1]++;
				}
			}
			for (int count : counts) {
				out.value(BitPacker.UNSIGNED_4X6X8X16, count);
			}
		} else {
			long middle = (day.low / unit + day.high / unit) / 2;
			StockDay.quantity(out, BitPacker.SIGNED_12X16X24, day.amount, middle * day.volume * unit);
			out.bits(1, 1); // the book follows
			out.bits(0, 1); // 5 levels a side
			out.bits(0, 1); // both sides full
			out.bits(0, 2); // contiguous prices
			out.value(StockDay.BASE_PRICE, 0); // the best bid at the last price
			// market 4's sizes go plain, the others' in the hundreds-coded table
			BitPacker.Code[] sizes = day.code / 1000000 == 4 ? BitPacker.QUANTITY : StockDay.LOT_QUANTITY;
			for (int level = 4; level >= 0; level--) {
				out.quantity(sizes, day.depth(1, level));
			}
			for (int level = 0; level < 5; level++) {
				out.quantity(sizes, day.depth(-1, level));
			}
		}
		StockDay.Tick last = day.ticks.get(day.ticks.size() - 1);
		out.quantity(BitPacker.QUANTITY, day.sideShares(-1));
		out.quantity(StockDay.UNSIGNED_8X12X16X24, last.shares);
		out.bits(last.side + 1, 2);
		if (future) {
			for (short field : new short[] { 12, 13, 15, 18, 19 }) {
				out.quantity(StockDay.SIGNED_16X24X28, list.value(day.stock, field));
			}
		}
		if (day.code / 1000000 == 3 || day.code / 1000000 == 5) {
			out.delta(StockDay.PRICE, day.lastClose / unit, day.lastClose / unit);
		}
		return out.toByteArray();
	}
}
