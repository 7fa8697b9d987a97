// Stand-in for the trade gateway (which can't be had): its broker books, run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The gateway's books of the broker accounts in stubs/data/trade.json: each account's cash,
 * positions, the day's orders and deals, kept from the account's record (cash, positions, open
 * orders) on its first use. Businesses: 523 the order form's quote of a code, 3007 an order (or
 * a new-share subscription, type 14), 3009 cancelling open orders, 3003 the funds, 3011 the
 * positions, 3013 the day's orders, 3015 the deals, 3017 the open (cancellable) orders, 3019 the
 * change of the trade password, 4010 the day's new shares.
 *
 * An order is checked against the account's cash (buy) or free shares (sell) and refused with
 * the message the client shows; a buy priced at or above its market's price of the day (the
 * quote stand-in's records: 8467 is their code), or a sell at or below it, fills at that price;
 * others stay open, their cash or shares frozen, until cancelled. Lists are paged: PAGE rows from
 * the request's start index (8363), with 8390 '1' while more follow.
 */
final class TradeOrders {

	static final int PAGE = 30;

	static final class Position {
		int code;
		String name;
		long shares;
		long frozen;
		BigDecimal cost;
	}

	static final class Order {
		String no;
		int code;
		String name;
		String market;
		String side;
		BigDecimal price;
		long qty;
		long filled;
		BigDecimal dealPrice;
		String status;
		String time;
	}

	static final class Book {
		BigDecimal cash;
		BigDecimal frozen = BigDecimal.ZERO;
		final Map<Integer, Position> positions = new LinkedHashMap<Integer, Position>();
		final List<Order> orders = new ArrayList<Order>();
		int next = 1001;
	}

	private final JSONArray stocks;
	private final JSONArray ipos;
	private final Map<String, Book> books = new LinkedHashMap<String, Book>();

	TradeOrders(JSONArray stocks, JSONArray ipos) {
		this.stocks = stocks;
		this.ipos = ipos;
	}

	/** The quote stand-in's record of the code (8467: Shenzhen codes carry 1000000), or null. */
	JSONObject stock(int code) throws Exception {
		for (int i = 0; i < stocks.length(); i++) {
			if (stocks.getJSONObject(i).getInt("code") == code) {
				return stocks.getJSONObject(i);
			}
		}
		return null;
	}

	/** The market byte of a code: 0 Shanghai A, 1 Shenzhen A, 2 Shanghai B, 3 Shenzhen B. */
	static String market(int code) {
		if (code >= 1000000) {
			return code / 1000 == 1200 ? "3" : "1";
		}
		return code / 1000 == 900 ? "2" : "0";
	}

	private synchronized Book book(JSONObject account) throws Exception {
		String key = account.getString("account");
		Book book = books.get(key);
		if (book == null) {
			book = new Book();
			book.cash = new BigDecimal(account.optString("cash", "100000"));
			JSONArray held = account.optJSONArray("positions");
			for (int i = 0; held != null && i < held.length(); i++) {
				JSONObject record = held.getJSONObject(i);
				Position position = new Position();
				position.code = record.getInt("code");
				position.name = stock(position.code).getString("name");
				position.shares = record.getLong("shares");
				position.cost = new BigDecimal(record.getString("cost"));
				book.positions.put(position.code, position);
			}
			books.put(key, book);
			JSONArray open = account.optJSONArray("orders");
			for (int i = 0; open != null && i < open.length(); i++) {
				JSONObject record = open.getJSONObject(i);
				place(book, record.getInt("code"), record.getString("side"), new BigDecimal(record.getString("price")),
						record.getLong("qty"));
			}
		}
		return book;
	}

	/** Fills the reply's header and rows; returns the refusal's message, or null. */
	synchronized String business(JSONObject account, int module, TradeFields.Request request, Map<Integer, String> header,
			List<Map<Integer, String>> rows) throws Exception {
		Map<Integer, String> record = request.records.isEmpty() ? new LinkedHashMap<Integer, String>() : request.records.get(0);
		if (module == 523) {
			return quote(TradeFields.parseInt(record.get(8467)), rows);
		}
		if (module == 4010) {
			for (int i = 0; i < ipos.length(); i++) {
				JSONObject ipo = ipos.getJSONObject(i);
				rows.add(TradeFields.record(8101, ipo.getString("market"), 8105, ipo.getString("code"), 8106, ipo.getString("name"),
						8107, ipo.getString("price"), 8502, ipo.getString("limit")));
			}
			return null;
		}
		if (account == null) {
			return "请先登录";
		}
		Book book = book(account);
		int start = TradeFields.parseInt(request.header.get(8363));
		List<Map<Integer, String>> all = new ArrayList<Map<Integer, String>>();
		switch (module) {
		case 3007:
			for (Map<Integer, String> order : request.records) {
				String refusal = order(account, book, order, rows);
				if (refusal != null) {
					return refusal;
				}
			}
			header.put(4444, "委托成功");
			return null;
		case 3009:
			for (Map<Integer, String> cancel : request.records) {
				String refusal = cancel(book, cancel.get(8109), rows);
				if (refusal != null) {
					return refusal;
				}
			}
			header.put(4444, "撤单成功");
			return null;
		case 3019:
			if (!account.getString("password").equals(request.records.get(0).get(8175))) {
				return "原交易密码错误，请重新输入！";
			}
			account.put("password", request.records.get(0).get(8180));
			header.put(4444, "交易密码修改成功");
			return null;
		case 3003:
			BigDecimal value = BigDecimal.ZERO;
			for (Position position : book.positions.values()) {
				value = value.add(price(position.code).multiply(BigDecimal.valueOf(position.shares)));
			}
			rows.add(TradeFields.record(8130, book.cash, 8131, book.frozen, 8132, value));
			return null;
		case 3011:
			for (Position position : book.positions.values()) {
				all.add(TradeFields.record(8105, code(position.code), 8106, position.name, 8120, position.shares, 8121,
						position.shares - position.frozen, 8122, position.cost, 8123,
						price(position.code).multiply(BigDecimal.valueOf(position.shares))));
			}
			break;
		case 3013:
		case 3015:
		case 3017:
			for (Order order : book.orders) {
				if (module == 3015 && order.filled == 0 || module == 3017 && !"未成".equals(order.status)) {
					continue;
				}
				all.add(TradeFields.record(8109, order.no, 8101, order.market, 8105, code(order.code), 8106, order.name, 8111,
						"1".equals(order.side) ? "买入" : "2".equals(order.side) ? "卖出" : "申购", 8107, order.price, 8108, order.qty,
						8124, order.filled, 8125, order.status, 8126, order.time, 8127,
						order.dealPrice == null ? "0" : order.dealPrice));
			}
			break;
		default:
			return "暂不支持该业务(" + module + ")";
		}
		// the page from the start index; more follow while the page ends before the last row
		for (int i = start; i < Math.min(start + PAGE, all.size()); i++) {
			rows.add(all.get(i));
		}
		header.put(8390, all.size() > start + PAGE ? "1" : "0");
		return null;
	}

	/** 523: the code's name, price, limits and lot. */
	private String quote(int code, List<Map<Integer, String>> rows) throws Exception {
		JSONObject stock = stock(code);
		if (stock == null) {
			return "证券代码不存在！";
		}
		BigDecimal close = new BigDecimal(stock.get("lastClose").toString());
		rows.add(TradeFields.record(8467, code, 8105, code(code), 8106, stock.getString("name"), 8107, price(code), 8113,
				close.multiply(new BigDecimal("1.1")).setScale(2, RoundingMode.HALF_UP), 8114,
				close.multiply(new BigDecimal("0.9")).setScale(2, RoundingMode.HALF_UP), 8501, 100));
		return null;
	}

	private BigDecimal price(int code) throws Exception {
		return new BigDecimal(stock(code).get("price").toString());
	}

	private static String code(int code) {
		return String.format("%06d", code % 1000000);
	}

	/** 3007: one order of the request. */
	private String order(JSONObject account, Book book, Map<Integer, String> order, List<Map<Integer, String>> rows) throws Exception {
		String side = order.get(8111);
		BigDecimal price = new BigDecimal(order.get(8107).length() == 0 ? "0" : order.get(8107));
		long qty = TradeFields.parseInt(order.get(8108));
		if ("14".equals(side)) {
			return subscribe(account, book, order, price, qty, rows);
		}
		int code = TradeFields.parseInt(order.get(8467));
		if (stock(code) == null) {
			return "证券代码不存在！";
		}
		String market = market(code);
		if (!holder(account, market).equals(order.get(8102)) || !market.equals(order.get(8101))) {
			return "股东账号与证券市场不符！";
		}
		if (price.signum() <= 0 || qty <= 0) {
			return "委托价格或数量无效！";
		}
		if ("1".equals(side) && price.multiply(BigDecimal.valueOf(qty)).compareTo(book.cash) > 0) {
			return "可用资金不足，委托失败！";
		}
		Position position = book.positions.get(code);
		if ("2".equals(side) && (position == null || position.shares - position.frozen < qty)) {
			return "可用股份不足，委托失败！";
		}
		rows.add(TradeFields.record(8109, place(book, code, side, price, qty).no));
		return null;
	}

	/** The account's shareholder account of the market, or "". */
	private static String holder(JSONObject account, String market) throws Exception {
		JSONArray holders = account.getJSONArray("shareholders");
		for (int i = 0; i < holders.length(); i++) {
			if (holders.getJSONObject(i).getString("market").equals(market)) {
				return holders.getJSONObject(i).getString("account");
			}
		}
		return "";
	}

	/** Books an order: filled at once at the market's price when the price reaches it, else open. */
	private Order place(Book book, int code, String side, BigDecimal price, long qty) throws Exception {
		Order order = new Order();
		order.no = String.valueOf(book.next++);
		order.code = code;
		order.name = stock(code).getString("name");
		order.market = market(code);
		order.side = side;
		order.price = price;
		order.qty = qty;
		order.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
		book.orders.add(order);
		BigDecimal market = price(code);
		BigDecimal amount = BigDecimal.valueOf(qty);
		Position position = book.positions.get(code);
		boolean buy = "1".equals(side);
		if (buy ? price.compareTo(market) >= 0 : price.compareTo(market) <= 0) {
			order.filled = qty;
			order.dealPrice = market;
			order.status = "已成";
			if (buy) {
				book.cash = book.cash.subtract(market.multiply(amount));
				if (position == null) {
					position = new Position();
					position.code = code;
					position.name = order.name;
					position.shares = 0;
					position.cost = BigDecimal.ZERO;
					book.positions.put(code, position);
				}
				position.cost = position.cost.multiply(BigDecimal.valueOf(position.shares)).add(market.multiply(amount))
						.divide(BigDecimal.valueOf(position.shares + qty), 3, RoundingMode.HALF_UP);
				position.shares += qty;
			} else {
				book.cash = book.cash.add(market.multiply(amount));
				position.shares -= qty;
				if (position.shares == 0) {
					book.positions.remove(code);
				}
			}
		} else {
			order.status = "未成";
			if (buy) {
				book.cash = book.cash.subtract(price.multiply(amount));
				book.frozen = book.frozen.add(price.multiply(amount));
			} else {
				position.frozen += qty;
			}
		}
		return order;
	}

	/** A new-share subscription (type 14): within the share's limit, its money frozen. */
	private String subscribe(JSONObject account, Book book, Map<Integer, String> order, BigDecimal price, long qty,
			List<Map<Integer, String>> rows) throws Exception {
		if (qty <= 0) {
			return null;
		}
		for (int i = 0; i < ipos.length(); i++) {
			JSONObject ipo = ipos.getJSONObject(i);
			if (!ipo.getString("code").equals(order.get(8105))) {
				continue;
			}
			if (qty > ipo.getLong("limit")) {
				return ipo.getString("name") + "申购数量超过上限！";
			}
			BigDecimal amount = price.multiply(BigDecimal.valueOf(qty));
			if (amount.compareTo(book.cash) > 0) {
				return "可用资金不足，委托失败！";
			}
			Order subscription = new Order();
			subscription.no = String.valueOf(book.next++);
			subscription.market = ipo.getString("market");
			subscription.name = ipo.getString("name");
			subscription.side = "14";
			subscription.price = price;
			subscription.qty = qty;
			subscription.status = "已报";
			subscription.time = new SimpleDateFormat("HH:mm:ss").format(new Date());
			subscription.code = Integer.parseInt(ipo.getString("code"));
			book.cash = book.cash.subtract(amount);
			book.frozen = book.frozen.add(amount);
			book.orders.add(subscription);
			rows.add(TradeFields.record(8109, subscription.no));
			return null;
		}
		return "证券代码不存在！";
	}

	/** 3009: cancels an open order, releasing its cash or shares. */
	private String cancel(Book book, String no, List<Map<Integer, String>> rows) throws Exception {
		for (Order order : book.orders) {
			if (!order.no.equals(no)) {
				continue;
			}
			if (!"未成".equals(order.status)) {
				return "委托" + no + "已不能撤单！";
			}
			order.status = "已撤";
			if ("1".equals(order.side)) {
				BigDecimal amount = order.price.multiply(BigDecimal.valueOf(order.qty));
				book.cash = book.cash.add(amount);
				book.frozen = book.frozen.subtract(amount);
			} else {
				book.positions.get(order.code).frozen -= order.qty;
			}
			rows.add(TradeFields.record(8109, no));
			return null;
		}
		return "委托" + no + "不存在！";
	}
}
