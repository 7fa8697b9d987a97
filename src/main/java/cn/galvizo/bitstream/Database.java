package cn.galvizo.bitstream;

/**
 * Encodes a secret (a password or an account number) before it is written to the quote server:
 * each character is combined with the key's characters in turn, so the server that knows the
 * key can restore it.
 */
public final class Database {

	public static String trade(String text, String key) {
		if (text == null || key == null || key.length() == 0) {
			return text;
		}
		StringBuilder encoded = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			encoded.append((char) (text.charAt(i) ^ key.charAt(i % key.length())));
		}
		return encoded.toString();
	}
}
