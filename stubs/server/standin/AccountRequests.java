// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

/**
 * The quote stand-in's answers to the account requests, from its account store (Accounts). The
 * session of the request header is the one a login (2303) opened; requests that name no account
 * are answered for the session's account. Strings go as the app writes them: a short length and
 * that many chars.
 *
 * 2303 login, 105 register, 2801 change password, 1301 expiry, 1205 prepaid card, 3301 the SMS
 * numbers, 1101 memo pages, 1903 recommend, 2003 referral points.
 */
final class AccountRequests {

	private final Accounts accounts;

	AccountRequests(Accounts accounts) {
		this.accounts = accounts;
	}

	static String readString(DataInputStream in) throws IOException {
		char[] chars = new char[in.readShort()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = in.readChar();
		}
		return new String(chars);
	}

	static void writeString(DataOutputStream out, String text) throws IOException {
		out.writeShort(text.length());
		out.writeChars(text);
	}

	/**
	 * 2303: phone, password → int 0 (logged in) or 1 (refused), int session, int user number,
	 * the cloud watch list's account (the phone), int cloud mode; refused: 0, "", 0.
	 */
	void login(int session, DataInputStream in, DataOutputStream out) throws IOException {
		int opened = accounts.login(readString(in), readString(in));
		JSONObject account = accounts.bySession(opened);
		out.writeInt(opened == 0 ? 1 : 0);
		out.writeInt(opened);
		out.writeInt(account == null ? 0 : account.optInt("userId"));
		writeString(out, account == null ? "" : account.optString("phone"));
		out.writeInt(account == null ? 0 : account.optInt("cloudMode"));
	}

	/**
	 * 105: phone [, password]. The phone alone asks for the password by SMS; with the password it
	 * registers (binds) the phone. → short 0 or 1, message.
	 */
	void register(int session, DataInputStream in, DataOutputStream out) throws IOException {
		try {
			String phone = readString(in);
			String password = in.available() > 0 ? readString(in) : null;
			if (phone.length() != 11) {
				out.writeShort(1);
				writeString(out, "手机号有误，请重新输入。");
			} else if (password == null) {
				accounts.sendPassword(phone);
				out.writeShort(0);
				writeString(out, "密码已通过短信发送到您的手机" + phone + "，请查收。");
			} else if (accounts.register(phone, password)) {
				out.writeShort(0);
				writeString(out, "注册成功，手机号" + phone + "已绑定。");
			} else {
				out.writeShort(1);
				writeString(out, "手机号或密码有误，请重新输入。");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** 2801: phone (plain or combined with the key), old, new → short 0 / -1 / 1, message. */
	void changePassword(int session, DataInputStream in, DataOutputStream out) throws IOException {
		try {
			String phone = readString(in);
			if (accounts.byPhone(phone) == null) {
				phone = accounts.decode(phone);
			}
			int result = accounts.changePassword(phone, readString(in), readString(in));
			out.writeShort(result);
			writeString(out, result == 0 ? "密码修改成功，请牢记您的新密码。"
					: result < 0 ? "旧密码输入有误，请重新输入" : "该手机号尚未注册。");
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * 1301: int 600/601, the account or customer number (combined with the key; empty: the
	 * session's account) → int error, int lines, the notice: name, expiry and edition lines.
	 */
	void expiry(int session, DataInputStream in, DataOutputStream out) throws IOException {
		in.readInt();
		JSONObject account = accounts.bySession(session);
		out.writeInt(account == null ? 1 : 0);
		out.writeInt(3);
		if (account == null) {
			writeString(out, "");
			return;
		}
		int level = account.optInt("level");
		String expiry = account.optString("expiry");
		writeString(out, "尊敬的用户" + account.optString("phone") + "\r到期日：截止日为" + (expiry.length() == 0 ? "无" : expiry)
				+ "\r您使用的版本：" + (level == 2 ? "决策版" : level == 1 ? "主力版" : "免费版"));
	}

	/**
	 * 1205: account (combined with the key; empty: the session's), card number, card password,
	 * int, the second card's number and password → int 0 (paid) or 1, message.
	 */
	void recharge(int session, DataInputStream in, DataOutputStream out) throws IOException {
		try {
			String name = accounts.decode(readString(in));
			String number = readString(in);
			String password = readString(in);
			JSONObject account = name.length() > 0 ? accounts.byPhone(name) : accounts.bySession(session);
			String expiry = account == null ? null : accounts.recharge(account, number, password);
			if (account == null) {
				out.writeInt(2);
				writeString(out, "请先登录后再充值。");
			} else if (expiry == null) {
				out.writeInt(1);
				writeString(out, "卡号或密码错误，请核对后重新输入。");
			} else {
				out.writeInt(0);
				writeString(out, "充值成功，您的使用期已延长至" + expiry + "。");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/** 3301: int msgId (207 register, 208 password), int → int msgId, the two SMS numbers. */
	void smsNumbers(int session, DataInputStream in, DataOutputStream out) throws IOException {
		out.writeInt(in.readInt());
		writeString(out, accounts.smsNumbers.optString(0));
		writeString(out, accounts.smsNumbers.optString(1));
	}

	/** 1101: int msgId [, int subType] → int msgId, the page's text (empty when there is none). */
	void memo(int session, DataInputStream in, DataOutputStream out) throws IOException {
		int id = in.readInt();
		out.writeInt(id);
		writeString(out, accounts.texts.optString(String.valueOf(id)));
	}

	/**
	 * 1903: the recommender's account (empty: the session's), int count, the phones → int, message,
	 * three ints, int count, for each phone: phone, int, result.
	 */
	void recommend(int session, DataInputStream in, DataOutputStream out) throws IOException {
		try {
			String name = readString(in);
			JSONObject recommender = name.length() > 0 ? accounts.byPhone(name) : accounts.bySession(session);
			int count = in.readInt();
			out.writeInt(0);
			writeString(out, recommender == null ? "请先登录后再推荐。" : "感谢您的推荐！");
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(0);
			out.writeInt(recommender == null ? 0 : count);
			for (int i = 0; recommender != null && i < count; i++) {
				String phone = readString(in);
				boolean done = accounts.recommend(recommender, phone);
				writeString(out, phone);
				out.writeInt(done ? 0 : 1);
				writeString(out, done ? "推荐成功" : "该号码已注册或已被推荐");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	/**
	 * 2003: the phone (combined with the key) → int 0, message, int total points, int count,
	 * records (short kind, detail, int points, int yyyyMMdd), short the points for a month; or
	 * int 1 and the message.
	 */
	void award(int session, DataInputStream in, DataOutputStream out) throws IOException {
		try {
			String phone = readString(in);
			JSONObject account = phone.length() > 0 ? accounts.byPhone(accounts.decode(phone)) : null;
			if (account == null) {
				out.writeInt(1);
				writeString(out, "您还没有注册，请先注册。");
				return;
			}
			JSONArray points = account.getJSONArray("points");
			int total = 0;
			for (int i = 0; i < points.length(); i++) {
				total += points.getJSONObject(i).getInt("points");
			}
			out.writeInt(0);
			writeString(out, "");
			out.writeInt(total);
			out.writeInt(points.length());
			for (int i = 0; i < points.length(); i++) {
				JSONObject record = points.getJSONObject(i);
				out.writeShort(record.getInt("kind"));
				writeString(out, record.getString("detail"));
				out.writeInt(record.getInt("points"));
				out.writeInt(record.getInt("date"));
			}
			out.writeShort(60);
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}
}
