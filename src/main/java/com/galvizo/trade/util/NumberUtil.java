/*
 * Lenient string-to-number conversions that trim their input and return 0 for null or unparsable
 * text.
 */
package com.galvizo.trade.util;

/**
 * 数字转换工具, 转换失败时返回0
 */
public final class NumberUtil {

	private NumberUtil() {
	}

	/**
	 * 字符串转int, null或非法时返回0
	 */
	public static int parseInt(String s) {
		if (s == null)
			return 0;
		try {
			// Values beyond the int range fail to parse, so "3000000000" returns 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 同parseInt
	 */
	public static int toInt(String s) {
		return parseInt(s);
	}

	/**
	 * 同parseInt, 用于服务端返回的字段
	 */
	public static int parseIntSafe(String s) {
		return parseInt(s);
	}

	/**
	 * 字符串转double, null或非法时返回0
	 */
	public static double parseDouble(String s) {
		if (s == null)
			return 0;
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static Double toDouble(String s) {
		return Double.valueOf(parseDouble(s));
	}

	/**
	 * 十六进制字符串转int, 如"FF"返回255, 非法时返回0
	 */
	public static int parseHex(String s) {
		if (s == null)
			return 0;
		try {
			// Radix 16 accepts either letter case and a sign, so " ff " gives 255, but a "0x"
			// prefix makes the parse fail and returns 0.
			return Integer.parseInt(s.trim(), 16);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 两位十六进制字符串转0~255
	 */
	public static int parseHexByte(String s) {
		// Keeps the low 8 bits, so both "1FF" and "-1" give 255.
		return parseHex(s) & 0xFF;
	}

	/**
	 * 全部为数字时返回1, 否则返回0
	 */
	public static int isNumeric(String s) {
		if (s == null || s.length() == 0)
			return 0;
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also counts non-ASCII Unicode digits, such as full-width ones.
			if (!Character.isDigit(s.charAt(i)))
				return 0;
		}
		return 1;
	}
}
