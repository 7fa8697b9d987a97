// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the quote server's order-size statistics (data type 21901, the app's
 * CBlockOrderCount), which can't be had: the day's ticks (StockDay) summed by side, each tick's
 * trades sized by the yuan a trade (small under 50 000, medium under 200 000, large under
 * 1 000 000, then extra large).
 *
 * Request: int code, int the order count the app has, byte 0. Reply: int code, a flag byte (0x2
 * name, 0x4 order count, 0x10 no more updates), the name, the day's order count, then for the
 * buys and the sells: int orders, long yuan, 4 longs: the yuan of the small, medium, large and
 * extra large orders.
 */
final class OrderSizes implements QuoteStandIn.Handler {

	private static final long[] LIMITS = { 50000, 200000, 1000000 };

	private final JSONArray stocks;

	OrderSizes(JSONArray stocks) {
		this.stocks = stocks;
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
		int[] orders = new int[2];
		long[][] yuan = new long[2][5];
		for (StockDay.Tick tick : day.ticks) {
			int side = tick.side > 0 ? 0 : 1;
			long amount = Math.round(tick.shares * (double) tick.price / (code / 1000000 == 4 ? 10 : 1000));
			int size = 0;
			while (size < LIMITS.length && amount / tick.trades >= LIMITS[size]) {
				size++;
			}
			orders[side] += tick.trades;
			yuan[side][0] += amount;
			yuan[side][size + 1] += amount;
		}
		reply.writeByte(0x2 | 0x4 | 0x10);
		StockDay.writeString(reply, day.name);
		reply.writeInt(orders[0] + orders[1]);
		for (int side = 0; side < 2; side++) {
			reply.writeInt(orders[side]);
			for (long value : yuan[side]) {
				reply.writeLong(value);
			}
		}
	}
}
