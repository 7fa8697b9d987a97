// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the quote server, which can't be had: an HTTP server on loopback that speaks the
 * app's binary protocol (HttpSocketThread). A request is an HTTP POST whose body is a 12-byte
 * header (short 0x1122, short dataType, int session, int length) and `length` bytes; the reply
 * is a header with dataType + 1 and the reply body. Each data type is answered by a handler that
 * works from the server's own records: the stocks, from stubs/data/stocks.json.
 *
 * Data types: 21409 and 22005 (the quote lists and their main-fund columns, QuoteList), 21305
 * (the intraday minutes, Intraday) and 21215 (the K-line bars and indicators, KLine); 25001
 * (the stock search, StockSearch); 3003 and 2901 (the users' cloud watch lists, WatchLists);
 * the account requests 2303, 105, 2801, 1301, 1205, 3301, 1101, 1903, 2003 (AccountRequests,
 * from the account store Accounts); a stock's screens: 21101 (Quote), 21505 (Ticks), 21601
 * (Fundamentals), 21901 (OrderSizes), 23001 (RelatedSectors), 21803 (Level2Book); 9901 (the
 * notices, Memos); 909 (the info lists, InfoLists).
 */
public final class QuoteStandIn {

	/** Answers one request body; writes the reply body. */
	public interface Handler {
		void answer(int session, DataInputStream request, DataOutputStream reply) throws IOException;
	}

	private final HttpServer server;
	private final Map<Integer, Handler> handlers = new HashMap<Integer, Handler>();
	/**
	 * The market's records: code, name, type (the app's list it belongs to), last close, the day's
	 * open, high, low, price, the price 5 minutes ago, the close 5 days ago, volume (lots), the 5
	 * days' volume, amount (yuan), float shares; `path`, the day's path: at 9:30, 10:00, … 15:00 the
	 * price then and the lots traded since the point before; futures: `futures`, sectors: `members`,
	 * stocks: main-fund figures `funds` (see QuoteList).
	 */
	public final JSONArray stocks;
	/** Each user's cloud watch list. */
	public final WatchLists watchLists;
	/** The accounts, their prepaid cards and sessions (Accounts, from stubs/data/accounts.json). */
	public final Accounts accounts;
	/** Data types of the requests received, in order. */
	public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());

	private QuoteStandIn() throws IOException {
		try {
			stocks = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs", "data", "stocks.json")),
					StandardCharsets.UTF_8));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		on(21409, new QuoteList(stocks, false));
		on(22005, new QuoteList(stocks, true));
		on(21305, new Intraday(stocks));
		on(21215, new KLine(stocks));
		watchLists = new WatchLists(stocks);
		on(25001, new StockSearch(stocks));
		on(3003, watchLists::change);
		on(2901, watchLists::read);
		on(21101, new Quote(stocks));
		on(21505, new Ticks(stocks));
		on(21601, new Fundamentals(stocks));
		on(21901, new OrderSizes(stocks));
		on(23001, new RelatedSectors(stocks));
		on(21803, new Level2Book(stocks));
		on(9901, new Memos());
		accounts = new Accounts();
		AccountRequests account = new AccountRequests(accounts);
		on(2303, account::login);
		on(105, account::register);
		on(2801, account::changePassword);
		on(1301, account::expiry);
		on(1205, account::recharge);
		on(3301, account::smsNumbers);
		on(1101, account::memo);
		on(1903, account::recommend);
		on(2003, account::award);
		on(909, new InfoLists());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static QuoteStandIn start() throws IOException {
		return new QuoteStandIn();
	}

	/** "127.0.0.1:port", the form the app keeps its quote hosts in */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** Moves the market's day (ChartData.DAY) and the days before it; returns the day it was. */
	public LocalDate day(LocalDate day) {
		LocalDate was = ChartData.DAY;
		ChartData.DAY = day;
		return was;
	}

	public void on(int dataType, Handler handler) {
		handlers.put(dataType, handler);
	}

	public void stop() {
		server.stop(0);
	}

	/** The web routes, which this host serves too: the app asks its quote host for pages (GETs). */
	public volatile com.sun.net.httpserver.HttpHandler pages;

	private void handle(HttpExchange exchange) throws IOException {
		if ("GET".equals(exchange.getRequestMethod()) && pages != null) {
			pages.handle(exchange);
			return;
		}
		DataInputStream in = new DataInputStream(exchange.getRequestBody());
		byte[] reply;
		int status = 200;
		try {
			short magic = in.readShort();
			short dataType = in.readShort();
			int session = in.readInt();
			int length = in.readInt();
			byte[] body = new byte[length];
			in.readFully(body);
			received.add((int) dataType);
			Handler handler = handlers.get((int) dataType);
			if (magic != 0x1122 || handler == null) {
				status = 404;
				reply = new byte[0];
			} else {
				ByteArrayOutputStream answer = new ByteArrayOutputStream();
				handler.answer(session, new DataInputStream(new ByteArrayInputStream(body)), new DataOutputStream(answer));
				ByteArrayOutputStream packet = new ByteArrayOutputStream();
				DataOutputStream out = new DataOutputStream(packet);
				out.writeShort(0x1122);
				out.writeShort(dataType + 1);
				out.writeInt(session);
				out.writeInt(answer.size());
				answer.writeTo(out);
				out.flush();
				reply = packet.toByteArray();
			}
		} catch (IOException e) {
			status = 400;
			reply = new byte[0];
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) > 0) {
			out.write(buffer, 0, count);
		}
		return out.toByteArray();
	}
}
