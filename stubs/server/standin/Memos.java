// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Stand-in for the quote server's notice texts (data type 9901, the app's CBlockMemo for notices
 * 209 to 223), which can't be had: the texts of stubs/data/memos.json by notice number.
 *
 * Request: int channel, int notice. Reply: short result (0, or 1 for an unknown notice), the
 * notice's title, its text.
 */
final class Memos implements QuoteStandIn.Handler {

	private final JSONArray memos = StockDay.load("memos.json");

	@Override
	public void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException {
		request.readInt();
		JSONObject memo = StockDay.find(memos, request.readInt());
		reply.writeShort(memo == null ? 1 : 0);
		StockDay.writeString(reply, memo == null ? "" : memo.optString("title"));
		StockDay.writeString(reply, memo == null ? "" : memo.optString("text"));
	}
}
