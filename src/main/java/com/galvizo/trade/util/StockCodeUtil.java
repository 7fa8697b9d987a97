/*
 * Classifies integer security codes by their leading digits to choose a price unit and a number of
 * decimal places. Ranges are tested with integer division, so code / 10000 == 58 matches 580000 to
 * 589999. isFundCode is used only by getPriceUnit.
 */
package com.galvizo.trade.util;

public final class StockCodeUtil {

	/**
	 * Codes matching isFundCode or the listed prefixes get 1 and all others 100, and fund codes
	 * are then overridden: 600519 is no fund and matches no prefix, so 100; 1101234 is a fund
	 * (1101234 / 10000 = 110) inside 1100000 to 1139999, so 10.
	 */
	public static int getPriceUnit(int stockCode) {
		int unit = 1;
		if (isFundCode(stockCode) || (stockCode / 10000 == 58 || stockCode / 10000 == 103)
				|| (stockCode / 10000 == 101 || stockCode / 1000 == 1101
				|| stockCode / 1000 == 1100 || stockCode / 10000 == 111
				|| stockCode / 1000 == 1125 || stockCode / 1000 == 1126 || stockCode / 100 == 11318 || stockCode / 100 == 11319)) {
			unit = 1;
		} else {
			unit = 100;
		}
		if (isFundCode(stockCode)) {
			if (stockCode >= 1100000 && stockCode < 1140000) {
				unit = 10;
			} else {
				unit = 1;
			}
		}
		return unit;
	}

	/**
	 * Codes above 1000000 keep only their last six digits, so 1600519 is checked as "600519" and
	 * gets 2. The prefix "127" is tested first and "125" last; both force 3 over the broader "12"
	 * rule.
	 */
	public static int getDecimalPlaces(int stockCode) {
		int decimalPlaces = 3;
		String strCode = "" + stockCode;
		if (stockCode > 1000000) {
			strCode = strCode.substring(strCode.length() - 6);
		}
		if (strCode.startsWith("127")) {
			decimalPlaces = 3;
		} else if (strCode.startsWith("600")
				|| strCode.startsWith("601")
				|| strCode.startsWith("00")
				|| strCode.startsWith("300")
				|| strCode.startsWith("200")
				|| strCode.startsWith("01")
				|| strCode.startsWith("12") || strCode.startsWith("1300")
				|| strCode.startsWith("1260") || strCode.startsWith("110")
				|| strCode.startsWith("113") || strCode.startsWith("4000")
				|| strCode.startsWith("4300") || strCode.startsWith("938946")
				|| strCode.startsWith("939988") || strCode.startsWith("732")) {
			decimalPlaces = 2;
		} else {
			decimalPlaces = 3;
		}
		if (strCode.startsWith("125")) {
			decimalPlaces = 3;
		}
		return decimalPlaces;
	}

	/**
	 * Any code from 9001 to 199999 qualifies, as does any code whose leading digits match one of
	 * the listed prefixes.
	 */
	private static boolean isFundCode(int stockCode) {
		return (stockCode > 9000 && stockCode < 200000)
				|| (stockCode / 10000 == 12 || stockCode / 10000 == 11
				|| stockCode / 10000 == 20 || stockCode / 10000 == 111
				|| stockCode / 10000 == 112 || stockCode / 10000 == 110
				|| stockCode / 10000 == 108 || stockCode / 10000 == 113 || stockCode / 1000 == 1360
				|| stockCode / 1000 == 1362 || stockCode / 1000 == 1365 || stockCode / 1000 == 1395);
	}

}
