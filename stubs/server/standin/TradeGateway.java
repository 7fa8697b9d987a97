// Stand-in for the trade module's gateway (which can't be had), run on loopback by the tests and the launcher.
package standin;

import com.galvizo.trade.h.codec.CipherUtil;
import com.galvizo.trade.h.codec.TokenGenerator;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the trade gateway, which can't be had: an HTTP server on loopback that speaks the
 * trade module's protocol. Each POST carries one packet: TradePacket's 100-byte header (bytes 4-99
 * encrypted with CipherUtil's built-in key) and a body; the answer is one packet whose module is
 * the request's + 1 and whose request id is the request's + 1 (TradePacket.requestCounter).
 *
 * 1605 (key exchange) and 1503 (network login) are answered with this gateway's own RSA key and a
 * new session (client id and token). Business bodies are coded by the field definitions of the
 * app's own transbusinessex.xml (TradeFields), encrypted as the client does: mode 1000 plain, 1020
 * with the built-in key, 1110 with the 24-byte session key, which the account login (3001) brings
 * RSA-wrapped in its tail. Errors go back as a non-zero error code and a body of an int and the
 * message (what MessageParser reads). It keeps broker accounts from stubs/data/trade.json (account,
 * password, shareholder accounts per market) and refuses a wrong password.
 *
 * GET .../update.xml answers the module's update check with the site list (this gateway) and,
 * while a new configuration is published, the files (TradeUpdates).
 *
 * The other businesses (orders, cancels, the lists, the password) are TradeOrders': the accounts'
 * books, filled against the quote stand-in's prices of the day.
 */
public final class TradeGateway {

	/** A session opened by the network login (1503), keyed by its client id. */
	static final class Session {
		final int clientId;
		final String token;
		int serial = 1;
		byte[] key;
		JSONObject account;
		int sequence;

		Session(int clientId, String token) {
			this.clientId = clientId;
			this.token = token;
		}
	}

	private final HttpServer server;
	/** Sites (title, ip) and broker accounts, from stubs/data/trade.json. */
	public final JSONObject records;
	final TradeFields fields;
	private final BigInteger modulus;
	private final BigInteger exponent;
	private final BigInteger secret;
	final Map<Integer, Session> sessions = new ConcurrentHashMap<Integer, Session>();
	private final AtomicInteger clients = new AtomicInteger(1000);
	/** Modules of the packets received, in order. */
	public final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());
	/** While set, the counter behind the gateway does not answer: business requests time out (4096). */
	public volatile boolean counterDown = false;
	/** While set, the gateway closes each business request unanswered: the network fails. */
	public volatile boolean down = false;
	/** While set, the gateway carries out each business request and closes it before the reply's body: the reply is lost. */
	public volatile boolean repliesLost = false;
	/** The accounts' cash, positions, orders and deals. */
	final TradeOrders orders;
	/** update.xml and the published configuration files. */
	public final TradeUpdates updates;

	private TradeGateway(JSONArray stocks) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		String self = "127.0.0.1:" + server.getAddress().getPort();
		records = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "trade.json")), StandardCharsets.UTF_8)
				.replace("${gateway}", self));
		fields = TradeFields.load(Paths.get("src", "main", "res", "xml", "transbusinessex.xml"));
		orders = new TradeOrders(stocks, records.getJSONArray("ipos"));
		updates = new TradeUpdates(records);
		// a 1023-bit modulus, so the client's wrapped key always fits its 128 bytes
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1023);
		java.security.KeyPair pair = generator.generateKeyPair();
		modulus = ((RSAPublicKey) pair.getPublic()).getModulus();
		exponent = ((RSAPublicKey) pair.getPublic()).getPublicExponent();
		secret = ((RSAPrivateKey) pair.getPrivate()).getPrivateExponent();
		server.createContext("/", this::handle);
		server.start();
	}

	/** Starts the gateway; its orders fill at the prices of the day of `stocks` (the quote stand-in's). */
	public static TradeGateway start(JSONArray stocks) throws Exception {
		return new TradeGateway(stocks);
	}

	/** 127.0.0.1:port */
	public String host() {
		return "127.0.0.1:" + server.getAddress().getPort();
	}

	/** http://127.0.0.1:port */
	public String base() {
		return "http://" + host();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		byte[] reply;
		try {
			byte[] body = QuoteStandIn.readAll(exchange.getRequestBody());
			String path = exchange.getRequestURI().getPath();
			if (path.endsWith("update.xml")) {
				reply = updates.updateXml().getBytes(StandardCharsets.UTF_8);
			} else if ("GET".equals(exchange.getRequestMethod())) {
				reply = updates.file(path);
				if (reply == null) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
			} else if (down) {
				exchange.close();
				return;
			} else {
				reply = answer(body);
				if (repliesLost) {
					exchange.sendResponseHeaders(200, reply.length);
					exchange.close();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
			return;
		}
		exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
		exchange.sendResponseHeaders(200, reply.length);
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	// ---- packets ----

	/** The request header's fields (bytes 4-99 decrypted in place). */
	static final class Header {
		int serial;
		int bodyLength;
		int func;
		int clientId;
		int requestId;
		int module;
		int error;
		String remark;
		int payloadOffset;
		int extraLength;
		byte[] token = new byte[8];

		static Header read(byte[] packet) {
			byte[] key = new byte[32];
			CipherUtil.loadKey(key);
			CipherUtil.decrypt(packet, 4, 96, key);
			ByteBuffer in = ByteBuffer.wrap(packet);
			Header header = new Header();
			header.serial = in.getInt(4);
			header.bodyLength = in.getInt(10);
			header.func = in.getShort(14);
			header.clientId = in.getInt(24);
			header.requestId = in.getInt(28);
			header.module = in.getShort(34);
			header.error = in.getShort(36);
			byte[] block = new byte[40];
			System.arraycopy(packet, 38, block, 0, 40);
			header.remark = TradeFields.text(block);
			header.payloadOffset = in.getInt(82);
			header.extraLength = in.getShort(86);
			System.arraycopy(packet, 92, header.token, 0, 8);
			return header;
		}

		/** The 100 bytes, bytes 4-99 encrypted with the built-in key. */
		byte[] write() {
			ByteBuffer out = ByteBuffer.allocate(100);
			out.putShort((short) 0x9988).putShort((short) 0x2012).putInt(serial).putShort((short) 0).putInt(bodyLength)
					.putShort((short) func).putInt(0x77).putInt(0).putInt(clientId).putInt(requestId).putShort((short) 0xcc)
					.putShort((short) module).putShort((short) error);
			byte[] block = new byte[40];
			if (remark != null) {
				byte[] text = remark.getBytes(TradeFields.GBK);
				System.arraycopy(text, 0, block, 0, Math.min(text.length, 40));
			}
			out.put(block).putShort((short) 0).put((byte) 0).put((byte) 0).putInt(payloadOffset).putShort((short) 0).putInt(0)
					.put(token);
			byte[] bytes = out.array();
			byte[] key = new byte[32];
			CipherUtil.loadKey(key);
			CipherUtil.encrypt(bytes, 4, 96, key);
			return bytes;
		}
	}

	/** Answers one packet (the body of a POST). */
	public byte[] answer(byte[] packet) throws Exception {
		Header request = Header.read(packet);
		byte[] body = new byte[request.bodyLength];
		System.arraycopy(packet, 100, body, 0, Math.min(body.length, packet.length - 100));
		received.add(request.module);
		Header reply = new Header();
		reply.module = request.module + 1;
		reply.requestId = request.requestId + 1;
		reply.func = request.func;
		reply.clientId = request.clientId;
		if (request.module == 1605) {
			return packet(reply, keyExchange());
		}
		if (request.module == 1503) {
			return networkLogin(reply);
		}
		Session session = sessions.get(request.clientId);
		if (session == null) {
			reply.error = 0x3001;
			reply.remark = "会话已失效";
			return packet(reply, new byte[0]);
		}
		reply.serial = session.serial++;
		System.arraycopy(session.token.getBytes(StandardCharsets.US_ASCII), 0, reply.token, 0, 8);
		// the body's key, as the client picks it
		byte[] key = null;
		if (request.func == 1110) {
			if (request.extraLength > 0) {
				byte[] tail = new byte[request.extraLength];
				System.arraycopy(body, request.payloadOffset, tail, 0, tail.length);
				session.key = unwrap(tail);
			}
			key = session.key;
		} else if (request.func == 1020) {
			key = new byte[32];
			CipherUtil.loadKey(key);
			if (request.module == 3001) {
				session.key = null;
			}
		}
		if (key != null) {
			CipherUtil.decrypt(body, 0, request.payloadOffset, key);
		}
		if (counterDown) {
			reply.error = 4096;
			return packet(reply, new byte[0]);
		}
		TradeFields.Request decoded = fields.decode(request.module, body);
		Map<Integer, String> header = new HashMap<Integer, String>();
		List<Map<Integer, String>> rows = new ArrayList<Map<Integer, String>>();
		String refusal = business(session, request.module, decoded, header, rows);
		byte[] out;
		if (refusal != null) {
			reply.error = 1;
			byte[] text = refusal.getBytes(TradeFields.GBK);
			out = ByteBuffer.allocate(4 + text.length).putInt(0).put(text).array();
		} else {
			reply.remark = header.remove(4444);
			out = fields.encode(request.module, header, rows);
		}
		if (key != null) {
			CipherUtil.encrypt(out, 0, out.length, key);
			reply.payloadOffset = out.length;
		}
		return packet(reply, out);
	}

	private static byte[] packet(Header header, byte[] body) {
		header.bodyLength = body.length;
		byte[] packet = new byte[100 + body.length];
		System.arraycopy(header.write(), 0, packet, 0, 100);
		System.arraycopy(body, 0, packet, 100, body.length);
		return packet;
	}

	/** 1606: int 0 (the key id), a non-zero byte (key follows), the modulus and exponent in hex. */
	private byte[] keyExchange() throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(0);
		out.writeByte(1);
		writeKey(out);
		return bytes.toByteArray();
	}

	private void writeKey(DataOutputStream out) throws IOException {
		byte[] mod = modulus.toString(16).getBytes(StandardCharsets.US_ASCII);
		byte[] exp = exponent.toString(16).getBytes(StandardCharsets.US_ASCII);
		out.writeShort(mod.length);
		out.write(mod);
		out.writeShort(exp.length);
		out.write(exp);
	}

	/** 1504: a new session; at body offsets 8 the count, 12 the credential flag, 13 the session id, 29 the secret, 93 the version, 97 the key. */
	private byte[] networkLogin(Header reply) throws IOException {
		String token = new TokenGenerator().generate(System.currentTimeMillis()).substring(8);
		Session session = new Session(clients.incrementAndGet(), token);
		sessions.put(session.clientId, session);
		reply.clientId = session.clientId;
		System.arraycopy(token.getBytes(StandardCharsets.US_ASCII), 0, reply.token, 0, 8);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[8]);
		out.writeInt(1);
		out.writeByte(1);
		out.write(utf16(String.valueOf(session.clientId), 16));
		out.write(utf16(token, 64));
		out.writeInt(1);
		writeKey(out);
		return packet(reply, bytes.toByteArray());
	}

	private static byte[] utf16(String text, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < text.length() && 2 * i + 1 < length; i++) {
			bytes[2 * i] = (byte) text.charAt(i);
			bytes[2 * i + 1] = (byte) (text.charAt(i) >> 8);
		}
		return bytes;
	}

	/** The session key from the login's tail: the client's signed 24 bytes, raised to the key's power. */
	private byte[] unwrap(byte[] tail) {
		BigInteger value = new BigInteger(1, tail).modPow(secret, modulus);
		if (value.compareTo(modulus.shiftRight(1)) > 0) {
			value = value.subtract(modulus);
		}
		byte[] plain = value.toByteArray();
		byte[] key = new byte[24];
		java.util.Arrays.fill(key, value.signum() < 0 ? (byte) -1 : 0);
		System.arraycopy(plain, Math.max(0, plain.length - 24), key, Math.max(0, 24 - plain.length), Math.min(24, plain.length));
		return key;
	}

	// ---- businesses ----

	/** Fills the reply's header and rows; returns the refusal's message, or null. */
	String business(Session session, int module, TradeFields.Request request, Map<Integer, String> header,
			List<Map<Integer, String>> rows) throws Exception {
		Map<Integer, String> record = request.records.isEmpty() ? new HashMap<Integer, String>() : request.records.get(0);
		switch (module) {
		case 3001:
			return accountLogin(session, record, header, rows);
		case 3061:
			if (session.account == null) {
				return "请先登录";
			}
			shareholders(session, 2, rows);
			return null;
		case 3021:
			if (session.account == null) {
				return "请先登录";
			}
			if (!session.account.getString("password").equals(record.get(8175))) {
				return "交易密码错误，请重新输入！";
			}
			header.put(4444, "密码正确");
			return null;
		default:
			return orders.business(session.account, module, request, header, rows);
		}
	}

	private String accountLogin(Session session, Map<Integer, String> record, Map<Integer, String> header,
			List<Map<Integer, String>> rows) throws Exception {
		JSONObject account = find(record.get(8173), record.get(8174));
		if (account == null) {
			return "账号不存在，请检查您输入的账号！";
		}
		if (!account.getString("password").equals(record.get(8175))) {
			return "交易密码错误，请重新输入！";
		}
		session.account = account;
		session.sequence = session.clientId * 10 + 1;
		header.put(4444, "登录成功");
		header.put(8390, shareholders(session, 0, rows) ? "1" : "0");
		return null;
	}

	/** The account of that type ("Z" capital account, "C" customer number, "R" credit account). */
	private JSONObject find(String type, String number) throws Exception {
		JSONArray accounts = records.getJSONArray("accounts");
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.getJSONObject(i);
			String key = "C".equals(type) ? "customer" : "account";
			boolean credit = "R".equals(type);
			if (account.optBoolean("credit") == credit && account.optString(key).equals(number)) {
				return account;
			}
		}
		return null;
	}

	/** The session's shareholder accounts from the index on, two at a time; true when more remain. */
	private boolean shareholders(Session session, int from, List<Map<Integer, String>> rows) throws Exception {
		JSONArray holders = session.account.getJSONArray("shareholders");
		for (int i = from; i < Math.min(from + 2, holders.length()); i++) {
			JSONObject holder = holders.getJSONObject(i);
			rows.add(TradeFields.record(8350, holder.getString("market"), 8101, holder.getString("market"), 8102,
					holder.getString("account"), 8361, holder.getString("account"), 8863, session.account.getString("name"),
					8466, session.account.getString("id"), 8331, session.sequence));
		}
		return holders.length() > from + 2;
	}
}
