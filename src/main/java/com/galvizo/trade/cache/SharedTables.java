/*
 * Builds, when the class loads, two char tables that map a running index of GB2312 hanzi to
 * Unicode. Each two-byte code is decoded with the first of GB2312, GBK or GB18030 that yields
 * exactly one character.
 */
package com.galvizo.trade.cache;

/**
 * GB2312汉字区(B0A1起, D7FA-D7FE空位不计)按序号到Unicode字符的对照表, 供平台缺少gb2312字符集时解码用.
 * tableA为序号0~3380, tableB为序号3382起.
 */
public final class SharedTables {

	/** GB2312一、二级汉字总数 */
	private static final int TOTAL = 6763;

	public static final SharedTables tableA = new SharedTables(0, 3381);

	public static final SharedTables tableB = new SharedTables(3382, TOTAL);

	public final char[] chars;

	private SharedTables(int from, int to) {
		chars = new char[to - from];
		for (int i = from; i < to; i++) {
			chars[i - from] = charAt(i);
		}
	}

	private static char charAt(int index) {
		// Indexes from 3755 on skip five codes, so index 3755 becomes raw 3760, which gives the
		// bytes 0xD8 and 0xA1.
		int raw = index >= 3755 ? index + 5 : index;
		byte[] code = { (byte) (0xB0 + raw / 94), (byte) (0xA1 + raw % 94) };
		String[] names = { "GB2312", "GBK", "GB18030" };
		for (int i = 0; i < names.length; i++) {
			try {
				String s = new String(code, names[i]);
				if (s.length() == 1) {
					return s.charAt(0);
				}
			} catch (Exception e) {
			}
		}
		return '?';
	}
}
