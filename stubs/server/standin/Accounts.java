// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * The quote stand-in's account store, from stubs/data/accounts.json: each phone's password,
 * whether it is registered (bound), its paid level and expiry, and the referral points it earned;
 * the prepaid cards; the sessions the logins opened; the SMS the server sent. Accounts start
 * unpaid and unregistered; a test's own call (setPaid, addCard) is the only way to pay besides a
 * card the store holds. AccountRequests answers the app's requests from it.
 */
public final class Accounts {

	/** The key the app's Database.trade combines secrets with (StockUtil.flags as text). */
	final String key;
	/** The numbers the app tells the user to send the SMS "A" to. */
	final JSONArray smsNumbers;
	/** The memo pages by msgId. */
	final JSONObject texts;
	private final Map<String, JSONObject> accounts = new HashMap<String, JSONObject>();
	private final Map<String, JSONObject> cards = new HashMap<String, JSONObject>();
	private final Map<Integer, String> sessions = new HashMap<Integer, String>();
	private final Map<String, String> sms = new HashMap<String, String>();
	private final Random random = new Random();
	private int lastSession = 1000;

	Accounts() throws IOException {
		try {
			JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs", "data", "accounts.json")),
					StandardCharsets.UTF_8));
			key = data.getString("key");
			smsNumbers = data.getJSONArray("smsNumbers");
			texts = data.getJSONObject("texts");
			JSONArray list = data.getJSONArray("accounts");
			for (int i = 0; i < list.length(); i++) {
				accounts.put(list.getJSONObject(i).getString("phone"), list.getJSONObject(i));
			}
			JSONArray cardList = data.getJSONArray("cards");
			for (int i = 0; i < cardList.length(); i++) {
				cards.put(cardList.getJSONObject(i).getString("number"), cardList.getJSONObject(i));
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	// ---- what a test may do: pay an account, put a prepaid card in the store, read the SMS sent

	/** Sets the account paid at `level` (1 主力版, 2 决策版) until `expiry` (yyyy-MM-dd). */
	public synchronized void setPaid(String phone, int level, String expiry) throws JSONException {
		JSONObject account = accounts.get(phone);
		account.put("level", level);
		account.put("expiry", expiry);
	}

	/** Puts an unused prepaid card in the store: it pays `days` more at `level`. */
	public synchronized void addCard(String number, String password, int level, int days) throws JSONException {
		cards.put(number, new JSONObject().put("number", number).put("password", password).put("level", level)
				.put("days", days));
	}

	/** The last SMS the server sent to the phone, or null. */
	public synchronized String lastSms(String phone) {
		return sms.get(phone);
	}

	/** The account's record (a copy), or null. */
	public synchronized JSONObject account(String phone) throws JSONException {
		JSONObject account = accounts.get(phone);
		return account == null ? null : new JSONObject(account.toString());
	}

	// ---- what the requests do

	/** Opens a session for the phone when the password is its own; returns it, or 0. */
	synchronized int login(String phone, String password) {
		JSONObject account = accounts.get(phone);
		if (account == null || !account.optString("password").equals(password)) {
			return 0;
		}
		sessions.put(++lastSession, phone);
		return lastSession;
	}

	/** The account a session was opened for, or null. */
	synchronized JSONObject bySession(int session) {
		String phone = sessions.get(session);
		return phone == null ? null : accounts.get(phone);
	}

	synchronized JSONObject byPhone(String phone) {
		return accounts.get(phone);
	}

	/** A secret the app combined with the key (Database.trade does the same both ways). */
	String decode(String secret) {
		StringBuilder plain = new StringBuilder(secret.length());
		for (int i = 0; i < secret.length(); i++) {
			plain.append((char) (secret.charAt(i) ^ key.charAt(i % key.length())));
		}
		return plain.toString();
	}

	/**
	 * The phone asks for its password: a new phone gets an unregistered account with a new
	 * password; the password goes to the phone by SMS.
	 */
	synchronized void sendPassword(String phone) throws JSONException {
		JSONObject account = accounts.get(phone);
		if (account == null) {
			account = new JSONObject().put("phone", phone).put("password", String.format("%06d", random.nextInt(1000000)))
					.put("registered", false).put("level", 0).put("expiry", "").put("points", new JSONArray());
			accounts.put(phone, account);
		}
		sms.put(phone, "您的注册密码为" + account.getString("password"));
	}

	/** Registers (binds) the phone when the password is its own. */
	synchronized boolean register(String phone, String password) throws JSONException {
		JSONObject account = accounts.get(phone);
		if (account == null || !account.getString("password").equals(password)) {
			return false;
		}
		account.put("registered", true);
		account.put("registerTime", LocalDate.now().toString());
		return true;
	}

	/** Changes the password: 0 done, -1 the old one is wrong, 1 no such phone. */
	synchronized int changePassword(String phone, String old, String password) throws JSONException {
		JSONObject account = accounts.get(phone);
		if (account == null) {
			return 1;
		}
		if (!account.getString("password").equals(old)) {
			return -1;
		}
		account.put("password", password);
		return 0;
	}

	/**
	 * Uses the card for the account: the account is paid at the card's level for the card's days
	 * more (from its expiry, or today when that has passed). Returns the new expiry, or null when
	 * the card is unknown, its password wrong or it was used.
	 */
	synchronized String recharge(JSONObject account, String number, String password) throws JSONException {
		JSONObject card = cards.get(number);
		if (card == null || card.optBoolean("used") || !card.getString("password").equals(password)) {
			return null;
		}
		card.put("used", true);
		LocalDate from = LocalDate.now();
		if (account.getString("expiry").length() > 0 && LocalDate.parse(account.getString("expiry")).isAfter(from)) {
			from = LocalDate.parse(account.getString("expiry"));
		}
		String expiry = from.plusDays(card.getInt("days")).toString();
		account.put("level", Math.max(account.getInt("level"), card.getInt("level")));
		account.put("expiry", expiry);
		return expiry;
	}

	/** The recommender earns 10 points for a phone that has no account and was not recommended yet. */
	synchronized boolean recommend(JSONObject recommender, String phone) throws JSONException {
		JSONArray points = recommender.getJSONArray("points");
		for (int i = 0; i < points.length(); i++) {
			if (points.getJSONObject(i).getString("detail").equals(phone)) {
				return false;
			}
		}
		if (phone.length() != 11 || accounts.containsKey(phone)) {
			return false;
		}
		points.put(new JSONObject().put("kind", 21).put("detail", phone).put("points", 10)
				.put("date", Integer.parseInt(LocalDate.now().toString().replace("-", ""))));
		return true;
	}
}
