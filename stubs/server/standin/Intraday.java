// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Stand-in for the quote server's intraday answer (data type 21305, the app's CBlockPicCur and
 * CBlockCurChart), which can't be had: the day's minutes of the instrument (ChartData).
 *
 * Request: int code, byte mode (1: the app has no name and close yet), byte sub mode, int high,
 * int low, int volume and amount (packed numbers), int net flow, short the count of minutes the
 * app has. Reply: int code, a flag byte (4: minutes follow, 8: with the close and name first,
 * 0x40: no fund-flow rights, so no flow part, 0x10: the day is complete), then a packed table:
 * 1 bit price scale (0: 1), the day's high and low against the close (each after a 1 bit), a 1 bit
 * and the day's volume and amount against the app's, the count of minutes from the app's count on, 1 bit no position flags, and per minute:
 * the step in minutes from the one before (the first from midnight), the price and the average
 * (the first minute's price whole, then each against the one before), the minute's volume.
 */
final class Intraday implements QuoteStandIn.Handler {

	static final BitPacker.Code[] TIME_STEP = { new BitPacker.Code(0, 1, 'C', 0, 3), new BitPacker.Code(6, 3, 'C', 0, 6),
			new BitPacker.Code(2, 2, 'D', 4, 0), new BitPacker.Code(7, 3, 'O', 18, 0) };
	static final BitPacker.Code[] SIGNED_3X6X10X14 = { new BitPacker.Code(0, 1, 'I', 3, 0),
			new BitPacker.Code(2, 2, 'I', 6, 4), new BitPacker.Code(6, 3, 'I', 10, 36),
			new BitPacker.Code(14, 4, 'I', 14, 548), new BitPacker.Code(15, 4, 'O', 32, 0) };
	static final BitPacker.Code[] SIGNED_4X8X12X16X24 = { new BitPacker.Code(0, 2, 'I', 4, 0),
			new BitPacker.Code(1, 2, 'I', 8, 8), new BitPacker.Code(4, 3, 'I', 12, 136),
			new BitPacker.Code(5, 3, 'I', 16, 2184), new BitPacker.Code(6, 3, 'I', 24, 34952),
			new BitPacker.Code(7, 3, 'O', 32, 0) };
	static final BitPacker.Code[] HUNDREDS_4X8X12 = { new BitPacker.Code(0, 1, 'H', 4, 0),
			new BitPacker.Code(2, 2, 'H', 8, 16), new BitPacker.Code(12, 4, 'H', 12, 272),
			new BitPacker.Code(13, 4, 'D', 12, 0), new BitPacker.Code(14, 4, 'D', 16, 4096),
			new BitPacker.Code(30, 5, 'D', 24, 69632), new BitPacker.Code(31, 5, 'O', 32, 0) };

	private final JSONArray stocks;

	Intraday(JSONArray stocks) {
		this.stocks = stocks;
	}

	static JSONObject find(JSONArray stocks, int code) throws JSONException {
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.getJSONObject(i).getInt("code") == code) {
				return stocks.getJSONObject(i);
			}
		}
		return null;
	}

	static void writeString(DataOutputStream out, String text) throws IOException {
		out.writeShort(text.length());
		out.writeChars(text);
	}

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		int code = request.readInt();
		byte mode = request.readByte();
		request.readByte();
		request.readInt();
		request.readInt();
		// the day's volume and amount that the app holds: the reply's are sent from them
		long volume = BitPacker.unpack(request.readInt());
		long amount = BitPacker.unpack(request.readInt());
		request.readInt();
		int known = request.readShort();
		try {
			JSONObject stock = find(stocks, code);
			reply.writeInt(code);
			if (stock == null) {
				reply.writeByte(0);
				return;
			}
			ChartData data = new ChartData(stock);
			reply.writeByte(0x04 | 0x10 | 0x40 | (mode != 0 ? 0x08 : 0));
			if (mode != 0) {
				reply.writeInt((int) data.price("lastClose"));
				writeString(reply, stock.getString("name"));
			}
			List<ChartData.Bar> minutes = data.today();
			int from = known > 0 && known <= minutes.size() ? known : 0;
			int close = (int) data.price("lastClose");
			BitPacker out = new BitPacker();
			out.bits(0, 1);
			out.bits(1, 1);
			out.delta(SIGNED_3X6X10X14, (int) data.price("high"), close);
			out.bits(1, 1);
			out.delta(SIGNED_3X6X10X14, (int) data.price("low"), close);
			out.bits(1, 1);
			StockDay day = new StockDay(stock);
			KLine.longValue(out, BitPacker.QUANTITY, day.volume, volume);
			KLine.longValue(out, BitPacker.SIGNED_12X16X24, day.amount, amount);
			out.value(BitPacker.UNSIGNED_4X6X8X16, minutes.size() - from);
			out.bits(0, 1);
			int time = 0;
			long price = 0;
			long average = 0;
			for (int i = from; i < minutes.size(); i++) {
				ChartData.Bar minute = minutes.get(i);
				int now = minute.time / 100 * 60 + minute.time % 100;
				out.value(TIME_STEP, now - time);
				time = now;
				if (i == from) {
					out.value(BitPacker.UNSIGNED_8X16X24, (long) minute.close);
					out.delta(SIGNED_4X8X12X16X24, (long) minute.average, (long) minute.close);
				} else {
					out.delta(SIGNED_4X8X12X16X24, (long) minute.close, price);
					out.delta(SIGNED_4X8X12X16X24, (long) minute.average, average);
				}
				price = (long) minute.close;
				average = (long) minute.average;
				out.quantity(HUNDREDS_4X8X12, minute.volume * data.lotSize());
			}
			reply.write(out.toByteArray());
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
