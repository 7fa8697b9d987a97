// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the quote server's Level-2 book (data type 21803, the app's CBlockQuoteL2), which
 * can't be had. Level-2 is paid for: a session is unpaid, and refused, unless setPaid made it
 * paid. A paid session gets the instrument's day's book (StockDay) ten levels a side, and the
 * orders queued at the best bid and the best offer.
 *
 * Request: int code, int 0. Reply: int code, a flag byte (0x40 refused: nothing follows; 0x2 close
 * and name follow, 0x10 no more updates), the close, the name, int time (HHMMSS), int bid count
 * and the bids lowest first (int price, long shares), int offer count and the offers lowest
 * first, then int count and the shares of each order queued at the best bid (the first 50 of
 * them), and the same at the best offer.
 */
public final class Level2Book implements QuoteStandIn.Handler {

	/** The sessions that have paid for Level-2. */
	private static final Set<Integer> paid = Collections.synchronizedSet(new HashSet<Integer>());

	private final JSONArray stocks;

	Level2Book(JSONArray stocks) {
		this.stocks = stocks;
	}

	/** Makes the account of `session` paid for Level-2, or unpaid again. */
	public static void setPaid(int session, boolean isPaid) {
		if (isPaid) {
			paid.add(session);
		} else {
			paid.remove(session);
		}
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		StockDay day = StockDay.of(stocks, code);
		reply.writeInt(code);
		if (!paid.contains(session)) {
			reply.writeByte(0x40);
			return;
		}
		if (day == null) {
			reply.writeByte(0);
			return;
		}
		reply.writeByte(0x2 | 0x10);
		reply.writeInt(day.lastClose);
		StockDay.writeString(reply, day.name);
		reply.writeInt(150000);
		reply.writeInt(10);
		for (int level = 9; level >= 0; level--) {
			reply.writeInt(day.level(1, level));
			reply.writeLong(day.depth(1, level));
		}
		reply.writeInt(10);
		for (int level = 0; level < 10; level++) {
			reply.writeInt(day.level(-1, level));
			reply.writeLong(day.depth(-1, level));
		}
		queue(reply, day.depth(1, 0), day.lot);
		queue(reply, day.depth(-1, 0), day.lot);
	}

	/** The orders making up `shares`: 1, 5, 2, 10, 3 … lots, the last taking what is left. */
	private static void queue(DataOutputStream reply, long shares, int lot) throws IOException {
		int[] sizes = { 1, 5, 2, 10, 3, 20, 1, 8 };
		java.util.List<Long> orders = new java.util.ArrayList<Long>();
		for (int i = 0; shares > 0; i++) {
			long size = Math.min(shares, sizes[i % sizes.length] * (long) lot);
			orders.add(size);
			shares -= size;
		}
		reply.writeInt(orders.size());
		for (long order : orders.subList(0, Math.min(50, orders.size()))) {
			reply.writeInt((int) order);
		}
	}
}
