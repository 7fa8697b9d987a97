/*
 * Holds one instrument's quote snapshot as scaled integers and PackedNumber quantities, together
 * with static helpers that classify an integer instrument code by digit ranges (code / 1000000
 * picks the market) and render scaled integers as decimal text. getValue is the single read path
 * for numeric field ids: it returns stored fields directly, and it derives bid/ask ratio, volume
 * ratio, change percentages, amplitude and turnover when the stored value is zero. The static
 * marketMode, set by setSessionByDate, is shared by every instance and selects the session length
 * used by getSessionMinutes and by the volume-ratio branch of getValue. reset clears the intraday
 * fields in place, while clone builds an independent copy.
 */
package cn.galvizo.model;

import cn.galvizo.StockUtil;
import cn.galvizo.bitstream.PackedNumber;
import cn.galvizo.ui.QuoteCell;

import java.io.Serializable;

public final class StockQuote implements Serializable, Cloneable {

	// 交易时段模式：0、1、2，由交易日期决定
	public static int marketMode = 2;
	private static int specialCodes[] = { 1, 1399001, 1399106, 1399101, 2,
			1399002, 1399107, 3, 1399003, 1399108, 1399300, 10, 16, 1399004,
			11, 1399305 };

	public static boolean isDisabled() {
		return false;
	}
	
	public int code;// 合约
	public int time;// 时间(HHMMSS)
	/**
	 * Fifty slots, zeroed in place by reset and copied element by element by clone.
	 */
	public int[] dataSlots = new int[50];
	public String stockName = "";// 股票名称
	public String stockSymbol = "";// 股票代码
	public boolean isActive = true;
	public short shortFlag;
	public int decimalDigits = 10;
	public int lastClose;// 昨收
	public int lastClose2;
	public int dayOpen;
	public int dayHigh;// 最高价
	public int dayLow;// 最低价
	public int newPrice;// 最新价
	public int sellPrice;
	public int buyPrice;
	public int averagePrice;
	public int volumeRatio;// 量比
	public int turnoverRate;// 换手率
	public int fullTurnoverRate;
	public int amplitude;// 振幅
	public PackedNumber volume = new PackedNumber();// 成交量
	public PackedNumber amountValue = new PackedNumber();// 成交额
	public long lastPrice;
	public long openPrice;
	public long highPrice;
	public long lowPrice;
	public long upLimit;
	public long prevClose;
	public long totalAmount;
	public long outerVolume;
	public long innerVolume;
	public long avgPrice;
	public long settlePrice;
	public int tradeCount;
	public int buyCount;
	public int sellCount;
	public int holdCount;
	public int dayRank;
	public PackedNumber sumBuyOpen = new PackedNumber();
	public PackedNumber sellVolume = new PackedNumber();
	public PackedNumber openInterest = new PackedNumber();
	public byte eventFlag;
	public int upFlag;
	public int tranAmount;
	public int speed5Min;
	public PackedNumber baseVolume = new PackedNumber();
	public PackedNumber baseAmount = new PackedNumber();
	// 买卖盘：中间价以下/以上的档数，单档行情标志
	public byte lowerLevels = 0;
	public byte upperLevels = 0;
	public byte singleLevel = 0;
	/**
	 * Level prices that getValue reads in reverse for field ids 51 to 70, as cacheInts[70 - id],
	 * so id 70 is index 0 and id 51 is index 19.
	 */
	public int[] cacheInts = new int[20];
	/**
	 * Level quantities for field ids 71 to 90, read as cacheQuantities[90 - id]. Slots start null
	 * until reset fills them; getValue reads a null slot as 0, clone keeps it null, and the
	 * five-level sums return 0 if any of their slots is null.
	 */
	public PackedNumber[] cacheQuantities = new PackedNumber[20];
	public int optionBidPrice = 0;
	public int optionAskPrice = 0;
	public int optionBidVolume = 0;
	public int optionAskVolume = 0;
	public int preSettlePrice = 0;
	public int askFlag = 0;
	public int dealVolume3;
	public int dealVolume4;
	public int sellWeight = 0;
	public PackedNumber sellAmount = new PackedNumber();
	public int buyWeight = 0;
	public PackedNumber buyAmount = new PackedNumber();
	public PackedNumber buyQty = new PackedNumber();
	public long tickCount = 0L;
	public int dataVersion;// 列表数据版本
	public int countStatic;// 静态/动态行情的数据计数
	public int countDynamic;
	public int dealFlag;
	public PackedNumber reserveA = new PackedNumber();
	public PackedNumber reserveB = new PackedNumber();
	public PackedNumber reserveC = new PackedNumber();
	public String text = "无";
	public PackedNumber totalBid = new PackedNumber();
	public PackedNumber totalAsk = new PackedNumber();
	public String note;
	/**
	 * Optional list; clone copies each entry with copy(), so when set it must hold no null
	 * entries.
	 */
	public NoticeEntry[] levels = null;
	public boolean hasLevels = false;

	public StockQuote() {
	}

	public StockQuote(int code, String stockName) {
		this.code = code;
		this.stockName = stockName;
	}

	/**
	 * Delegates to formatPrice with the same arguments.
	 */
	public static String formatValue(int value, int code) {
		return formatPrice(value, code);
	}

	/**
	 * Convertible bonds inside the first group are rounded half up to tens, for example 1234
	 * becomes 123. Codes outside every listed group are rounded half up to hundreds, for example
	 * 1250 becomes 13 and -1250 becomes -12.
	 */
	public static String formatAmountValue(long amountValue, int code) {
		// Convertible bond codes reach the inner check through isStockCode (their code / 10000 is
		// 110 to 113); other codes in the listed groups come back unchanged.
		if (isIndexCode(code) || isFuture(code) || isStockCode(code)
				|| isFundCode((long) code)) {
			return isConvertibleBond(code) ? String
					.valueOf(Math.floorDiv(amountValue + 5L, 10L)) : String
					.valueOf(amountValue);
		} else {
			return String.valueOf(Math.floorDiv(amountValue + 50L, 100L));
		}
	}

	// 将搜索返回的QuoteID转换为交易所格式
	public static String toExchangeCode(Choice choice) {
		// Stays empty when choice is null or the market digit (id / 1000000) is not 0, 1, 3 or 5.
		String newCode = "";
		if (choice != null) {
			// The cell takes choice.id as both value and market with type -2, and its getText
			// supplies the code text used for markets 0 and 1; for markets 3 and 5 that text is
			// computed but not used.
			QuoteCell cell = new QuoteCell(null);
			cell.value = cell.market = choice.id;
			cell.type = -2;
			String code = cell.getText();
			// Case order does not matter in a Java switch: the default placed before cases 0 and 1
			// still only catches unlisted markets. Markets 3 and 5 keep the last four digits of
			// the id, passed to StockUtil.padLeft with width 5, behind "hk"; for example, id
			// 3000700 yields "hk" plus 700 padded to width 5.
			switch (choice.id / 1000000) {
			case 3:
				newCode = "hk" + StockUtil.padLeft(choice.id % 10000, 5);
				break;
			case 5:
				newCode = "hk" + StockUtil.padLeft(choice.id % 10000, 5);
				break;
			default:
				break;
			case 0:
				newCode = "sh" + code;
				break;
			case 1:
				newCode = "sz" + code;
				break;
			}
		}
		return newCode;
	}

	/**
	 * The order of the tests decides overlaps. Special range, option and convertible bond codes
	 * are checked before the market-based tests, and among them only options whose code / 1000 is
	 * 519 drop two digits. The market tests then run in order: market 11, then market 8, then
	 * market 4. All remaining codes use the default two-decimal rounding.
	 */
	public static String formatPrice(int value, int code) {
		String valueStr = null;
		if (isSpecialRange(code) || isOptionCode(code)
				|| isConvertibleBond(code)) {
			if (isOptionCode(code) && code / 1000 == 519) {
				valueStr = formatOptionCodePrice(value);
			} else {
				valueStr = formatSpecialCodePrice(value);
			}
		} else if (isBondFund(code)) {
			valueStr = formatBondFundPrice(value);
		} else if (isFundIndex(code)) {
			valueStr = formatFundIndexPrice(value, code);
		} else if (isFundCode(code)) {
			valueStr = formatFundCodePrice(value);
		} else {
			valueStr = formatDefaultPrice(value);
		}
		return valueStr;
	}

	/**
	 * Three implied decimals, with the sign taken from the magnitude so the fraction never carries
	 * a minus: 12345 gives "12.345" and -12345 gives "-12.345".
	 */
	private static String formatSpecialCodePrice(int value) {
		String valueStr = value >= 0 ? String.valueOf(value / 1000) + '.'
				+ StockUtil.padLeft(value % 1000, 3) : '-'
				+ String.valueOf(-value / 1000) + '.'
				+ StockUtil.padLeft(-value % 1000, 3);
		return valueStr;
	}

	/**
	 * Truncates two digits toward zero before printing three decimals, so 1234567 gives "12.345".
	 * Any value from -99 to 99 becomes tmp 0 and prints without a sign, while -199 gives tmp -1
	 * and a negative result.
	 */
	private static String formatOptionCodePrice(int value) {
		String valueStr = null;
		int tmp = value / 100;
		if (tmp >= 0) {
			valueStr = String.valueOf(tmp / 1000) + '.'
					+ StockUtil.padLeft(tmp % 1000, 3);
		} else {
			valueStr = '-' + String.valueOf(-tmp / 1000) + '.'
					+ StockUtil.padLeft(-tmp % 1000, 3);
		}
		return valueStr;
	}

	/**
	 * Four implied decimals: 123456 gives "12.3456".
	 */
	private static String formatBondFundPrice(int value) {
		String valueStr = value >= 0 ? String.valueOf(value / 10000) + '.'
				+ StockUtil.padLeft(value % 10000, 4) : '-'
				+ String.valueOf(-value / 10000) + '.'
				+ StockUtil.padLeft(-value % 10000, 4);
		return valueStr;
	}

	/**
	 * The integer part is value / 10000, and the fraction keeps only the first two of the four low
	 * digits, (value % 10000) / 100. That fraction is padded to width 4 when the code's decimal
	 * text starts with "821" and to width 2 otherwise, so 123456 gives "12.34" in the second case.
	 */
	private static String formatFundIndexPrice(int value, int code) {
		String valueStr = value >= 0 ? String.valueOf(code).startsWith("821") ? String
				.valueOf(value / 10000)
				+ '.'
				+ StockUtil.padLeft(value % 10000 / 100, 4)
				: String.valueOf(value / 10000)
						+ '.'
						+ StockUtil.padLeft(value % 10000 / 100, 2) : String
				.valueOf(code).startsWith("821") ? '-'
				+ String.valueOf(-value / 10000) + '.'
				+ StockUtil.padLeft(-(value % 10000) / 100, 4) : '-'
				+ String.valueOf(-value / 10000) + '.'
				+ StockUtil.padLeft(-(value % 10000) / 100, 2);
		return valueStr;
	}

	/**
	 * One implied decimal: 1234 gives "123.4".
	 */
	private static String formatFundCodePrice(int value) {
		String valueStr = value >= 0 ? String.valueOf(value / 10) + '.'
				+ StockUtil.padLeft(value % 10, 1) : '-'
				+ String.valueOf(-value / 10) + '.'
				+ StockUtil.padLeft(-value % 10, 1);
		return valueStr;
	}

	/**
	 * Three implied decimals, rounded half up to two on the magnitude: 12345 becomes 12350 and
	 * prints "12.35", 12344 prints "12.34", and -12345 prints "-12.35". A small negative such as
	 * -4 rounds to zero yet keeps the minus sign.
	 */
	private static String formatDefaultPrice(int value) {
		String valueStr = null;
		if (value >= 0) {
			int tmp = value + 5;
			valueStr = String.valueOf(tmp / 1000) + '.'
					+ StockUtil.padLeft(tmp % 1000 / 10, 2);
		} else {
			int tmp = -value + 5;
			valueStr = '-' + String.valueOf(tmp / 1000) + '.'
					+ StockUtil.padLeft(tmp % 1000 / 10, 2);
		}
		return valueStr;
	}

	/**
	 * Special-range codes get three implied decimals and every other code gets four, so 12345
	 * prints "12.345" or "1.2345".
	 */
	public static String formatVolume(int value, int code) {
		return isSpecialRange(code) ? value >= 0 ? String
				.valueOf(value / 1000)
				+ '.' + StockUtil.padLeft(value % 1000, 3) : '-'
				+ String.valueOf(-value / 1000) + '.'
				+ StockUtil.padLeft(-value % 1000, 3)
				: value >= 0 ? String.valueOf(value / 10000) + '.'
						+ StockUtil.padLeft(value % 10000, 4) : '-'
						+ String.valueOf(-value / 10000) + '.'
						+ StockUtil.padLeft(-value % 10000, 4);
	}

	/**
	 * Both branches print three implied decimals, so the code argument does not change the result.
	 */
	public static String formatQuantity(int value, int code) {
		return isSpecialRange(code) ? value >= 0 ? String
				.valueOf(value / 1000)
				+ '.' + StockUtil.padLeft(value % 1000, 3) : '-'
				+ String.valueOf(-value / 1000) + '.'
				+ StockUtil.padLeft(-value % 1000, 3)
				: value >= 0 ? String.valueOf(value / 1000) + '.'
						+ StockUtil.padLeft(value % 1000, 3) : '-'
						+ String.valueOf(-value / 1000) + '.'
						+ StockUtil.padLeft(-value % 1000, 3);
	}

	/**
	 * Both branches print two implied decimals, so 1234 gives "12.34" whatever the code.
	 */
	public static String formatHundredths(int value, int code) {
		return isSpecialRange(code) ? value >= 0 ? String.valueOf(value / 100)
				+ '.' + StockUtil.padLeft(value % 100, 2) : '-'
				+ String.valueOf(-value / 100) + '.'
				+ StockUtil.padLeft(-value % 100, 2) : value >= 0 ? String
				.valueOf(value / 100)
				+ '.'
				+ StockUtil.padLeft(value % 100, 2) : '-'
				+ String.valueOf(-value / 100) + '.'
				+ StockUtil.padLeft(-value % 100, 2);
	}

	/**
	 * True for codes 500000 to 599999, 900000 to 999999, 1030000 to 1039999 and 1150000 to
	 * 1189999.
	 */
	private static boolean isSpecialRange(int code) {
		return code / 100000 == 9 || code / 100000 == 5
				|| code / 10000 >= 115 && code / 10000 <= 118
				|| code / 10000 == 103;
	}

	/**
	 * Any mode other than 1 or 2 counts as 240 minutes; the same table sets totalMinutes for
	 * markets 3 and 5 in the volume-ratio branch of getValue.
	 */
	public static int getSessionMinutes() {
		return marketMode == 1 ? 300 : marketMode == 2 ? 330 : 240;
	}

	/**
	 * The date is an eight-digit year-month-day integer, so numeric order matches calendar order.
	 * Dates before the first threshold select mode 0, dates on or after the second select mode 2,
	 * and the span between selects mode 1.
	 */
	public static void setSessionByDate(int date) {
		int lastMode = marketMode;
		if (date < 20110307)
			marketMode = 0;
		else if (date >= 20120305)
			marketMode = 2;
		else
			marketMode = 1;
		// Sets StockUtil.sessionChanged only when the mode actually changes, and does not clear it
		// here.
		if (lastMode != marketMode)
			StockUtil.sessionChanged = true;
	}

	/**
	 * True for 9001 to 199999 and for codes whose code / 10000 is 20, 108 or 110 to 113; the tests
	 * for 11 and 12 fall inside the first range.
	 */
	public static boolean isStockCode(int code) {
		return (code > 9000 && code < 200000) || (code / 10000 == 12)
				|| (code / 10000 == 20) || (code / 10000 == 11)
				|| (code / 10000 == 111) || (code / 10000 == 112)
				|| (code / 10000 == 110) || (code / 10000 == 108)
				|| (code / 10000 == 113);
	}

	public static boolean isHkCode(long code) {
		return code / 1000000L == 3L || code / 1000000L == 5L;
	}

	public static boolean isMarket3(long code) {
		return code / 1000000L == 3L;
	}

	/**
	 * True for 1 to 8999, 800000 to 899999 and 1390000 to 1399999.
	 */
	public static boolean isIndexCode(int code) {
		return (code > 0 && code < 9000) || (code / 100000 == 8)
				|| (code / 10000 == 139);
	}

	/**
	 * Futures codes 580000 to 589999 are carved out of the 5xxxxx block. Codes 1030000 to 1039999
	 * count as futures but not as options, and every market 9 code counts as an option.
	 */
	public static boolean isOptionCode(int code) {
		return (code / 100000 == 5 && !isFuture(code))
				|| (code / 10000 >= 115 && code / 10000 <= 118)
				|| (code / 1000000 == 9);
	}

	public static boolean isFuture(int code) {
		return code / 10000 == 58 || code / 10000 == 103;
	}

	public static boolean isConvertibleBond(int code) {
		return code >= 1100000 && code < 1140000;
	}

	public static boolean isFundCode(long code) {
		return code / 1000000L == 4L;
	}

	/**
	 * Categories 30, 36, 37 and 38 come from markets 6, 9 or 10, 8 and 11, and isWarrant adds
	 * market 7, so the result is true exactly when code / 1000000 is 6 through 11.
	 */
	public static boolean isTradable(int code) {
		short v = getCategory(code);
		boolean flag = v == 30 || v == 38 || v == 37 || v == 36;
		return flag || isWarrant(code);
	}

	public static boolean isMarket6(int code) {
		return 6 == code / 1000000;
	}

	public static boolean isWarrant(int code) {
		return 7 == code / 1000000;
	}

	public static boolean isFundIndex(int code) {
		return 8 == code / 1000000;
	}

	public static boolean isBondFund(int code) {
		return 11 == code / 1000000;
	}

	public static short getCategory(int stockCode) {
		// Starts at 99, which survives for code 0 and for every case the branches leave unset,
		// such as market 1 remainders from 400000 to 499999 or markets above 11.
		short category = 99;
		if (stockCode != 0) {
			int MarketType = stockCode / 1000000;
			int TempStockCode = stockCode % 1000000;
			// Codes whose code / 1000 is 0, 1399 or 5500 are caught before the market dispatch and
			// get 11, so 1399001 yields 11 rather than the 8 the market 1 rules would give.
			if (stockCode / 1000 == 0 || stockCode / 1000 == 1399
					|| stockCode / 1000 == 5500) {
				category = 11;
			} else if (MarketType == 0) {
				int temp = TempStockCode / 100000;
				if (temp == 3 || temp == 6) {
					category = 1;
				} else if (temp == 9) {
					category = 2;
				} else if (temp == 5) {
					if (TempStockCode / 10000 == 58) {
						category = 10;
					} else {
						category = 5;
					}
				} else {
					category = 7;
				}
			} else if (MarketType == 1) {
				int temp = TempStockCode / 10000;
				int temp1 = TempStockCode / 100000;
				if (temp == 0) {
					if (TempStockCode >= 2001 && TempStockCode <= 2999) {
						category = 9;
					} else {
						category = 3;
					}
				} else if (temp == 20) {
					category = 4;
				} else if (temp == 30) {
					category = -14;
				} else if (temp >= 15 && temp <= 18) {
					category = 6;
				} else if (temp == 3) {
					category = 10;
				} else if (temp1 != 4) {
					category = 8;
				}
			} else if (MarketType == 2) {
				long temp = TempStockCode / 1000;
				if (temp == 1) {
					category = 14;
				} else if (temp == 2) {
					category = 15;
				} else if (temp == 3) {
					category = 16;
				}
			} else if (MarketType == 3) {
				category = 20;
			} else if (MarketType == 4) {
				category = 19;
			} else if (MarketType == 5) {
				category = 21;
			} else if (MarketType == 6) {
				category = 30;
			} else if (MarketType == 7) {
				int temp = TempStockCode / 10000;
				switch (temp) {
				case 1:
					category = 33;
					break;
				case 2:
					category = 34;
					break;
				case 3:
					category = 35;
					break;
				default:
					category = 39;
					break;
				}
			} else if (MarketType == 8) {
				category = 37;
			} else if (MarketType == 9 || MarketType == 10) {
				category = 36;
			} else if (MarketType == 11) {
				category = 38;
			}
		}
		return category;
	}

	public final short getCategory() {
		return getCategory(code);
	}

	/**
	 * True for codes 2001000 to 2003999.
	 */
	public final boolean isYear2001To2003() {
		int temp = code / 1000;
		return temp >= 2001 && temp <= 2003;
	}

	/**
	 * False exactly for categories 30, 36, 37 and 38, so market 7 and uncategorised codes (99)
	 * count as stock type.
	 */
	public final boolean isStockType() {
		short type = getCategory(code);
		if (type == 30 || type == 38 || type == 37 || type == 36) {
			return false;
		}
		return true;
	}

	public final boolean isIndexCodeFlag() {
		return isIndexCode(code);
	}

	/**
	 * Delegates to isTradable, so it is true for markets 6 through 11, not only market 7.
	 */
	public final boolean isWarrantCode() {
		return isTradable(code);
	}

	// 是否港股市场(3或5)
	public final boolean isSzOrHkCode() {
		return code / 1000000 == 3 || code / 1000000 == 5;
	}

	/**
	 * True for codes 2800000 to 2899999.
	 */
	public final boolean isPrefix28() {
		return code / 100000 == 28;
	}

	/**
	 * Applies the same market 4 test as isFundCode; getValue uses it to scale field 6 and to pick
	 * prevClose as the base for fields 41 and 42.
	 */
	public final boolean isHkStock() {
		return code / 1000000 == 4;
	}

	/**
	 * Branches that break instead of returning end at the final return of 0, so a field that
	 * cannot be derived reads the same as a real zero. Several ids share a value: -11 and 12, 28
	 * and 1001, 29 and 1009, and 30 and 1004.
	 */
	public final long getValue(short fieldId) {
		long v;
		switch (fieldId) {
		case -11:
		case 12:
			return lastPrice;
		case -7: {
			// 委比：优先使用已有值，否则按五档量计算
			if (buyQty != null) {
				v = buyQty.toLong();
			} else {
				v = 0L;
			}
			if (v != 0L && buyQty != null) {
				return v;
			}
			long buyTotal = sumBuyVolume();
			long sellTotal = sumSellVolume();
			long total = buyTotal + sellTotal;
			if (total > 0L) {
				if (buyTotal > sellTotal) {
					return (long) (10000.0 * (buyTotal - sellTotal) / total + 0.5);
				}
				if (buyTotal < sellTotal) {
					return -(long) (10000.0 * (sellTotal - buyTotal) / total + 0.5);
				}
			}
			return v;
		}
		// Net of the same two sums, so the result is negative when the sell side is larger.
		case -6:
			return sumBuyVolume() - sumSellVolume();
		// Volume minus sellVolume, clamped so a larger sellVolume gives 0 rather than a negative
		// count; either PackedNumber being null also gives 0.
		case -5:
			if (volume != null && sellVolume != null) {
				v = volume.toLong() - sellVolume.toLong();
			} else {
				v = 0L;
			}
			if (v < 0L) {
				return 0L;
			}
			return v;
		case -2:
			return code;
		case 0:
			return lastClose;
		case 1:
			return dayOpen;
		case 2:
			return newPrice;
		case 3:
			return dayHigh;
		case 4:
			return dayLow;
		case 5:
			if (volume != null) {
				return volume.toLong();
			}
			return 0L;
		// For market 4 and warrant codes, the stored amount is multiplied by 1000 before it is
		// returned.
		case 6:
			if (amountValue != null) {
				if (!isHkStock() && !isWarrant(code)) {
					return amountValue.toLong();
				}
				return amountValue.toLong() * 1000L;
			}
			return 0L;
		case 13:
			return openPrice;
		case 14:
			return highPrice;
		case 15:
			return lowPrice;
		case 16:
			return upLimit;
		case 17:
			return prevClose;
		case 18:
			return totalAmount;
		case 19:
			return outerVolume;
		case 20:
			return avgPrice;
		case 21:
			return settlePrice;
		case 22:
			return tradeCount;
		case 24:
			return buyCount;
		case 25:
			return sellCount;
		case 26:
			return holdCount;
		case 27:
			if (openInterest != null) {
				return openInterest.toLong();
			}
			return 0L;
		case 28:
		case 1001:
			return dealFlag;
		case 29:
		case 1009:
			if (reserveA != null) {
				return reserveA.toLong();
			}
			break;
		case 30:
		case 1004:
			if (reserveB != null) {
				return reserveB.toLong();
			}
			break;
		// With no weights or amounts set, falls back to amount / volume, divided by a further 10
		// for market 0 stock codes and by a further 30 for market 4; the result is 0 when volume
		// is not positive. Otherwise it is the amount-weighted average of buyWeight and
		// sellWeight: weights 100 and 200 with amounts 3 and 1 give (300 + 200) / 4 = 125.
		case 39:
			if (sellWeight == 0 && (sellAmount == null || sellAmount.toLong() == 0L)
					&& buyWeight == 0 && (buyAmount == null || buyAmount.toLong() == 0L)) {
				long vol;
				if (volume != null) {
					vol = volume.toLong();
				} else {
					vol = 0L;
				}
				if (vol > 0L) {
					if (code / 1000000 == 0 && isStockCode(code)) {
						return amountValue.toLong() / vol / 10L;
					}
					if (isHkStock()) {
						return amountValue.toLong() / (vol * 30L);
					}
					return amountValue.toLong() / vol;
				}
				break;
			}
			// When only the weights are non-zero the amounts sum to 0, so the average is skipped
			// rather than dividing by zero.
			if (sellAmount.toLong() + buyAmount.toLong() == 0L) {
				break;
			}
			return (buyWeight * buyAmount.toLong() + sellWeight * sellAmount.toLong())
					/ (sellAmount.toLong() + buyAmount.toLong());
		case 40: {
			// 量比：按已交易分钟数折算全天成交量
			if (volumeRatio != 0) {
				return volumeRatio;
			}
			long baseVol;
			if (baseAmount != null) {
				baseVol = baseAmount.toLong();
			} else {
				baseVol = 0L;
			}
			if (baseVol > 0L) {
				// Markets other than 3 and 5 use fixed clamps, from 916 to 1515 for market 4 and
				// from 931 to 1500 for the rest, both with a break from 1130 to 1301. Markets 3
				// and 5 take their hours from marketMode.
				short market = (short) (code / 1000000);
				int now = time;
				short hm;
				if (market != 3 && market != 5) {
					// A time inside the midday break is pinned to the morning close, so the break
					// adds no minutes.
					if (now > 113000 && now < 130000) {
						now = 113000;
					}
					int hour = now / 10000;
					int minute = now / 100 % 100;
					// Any non-zero seconds round the minute up, carrying into the hour at 59:
					// 095930 becomes hm 1000, while 093000 stays 930, which the clamp then lifts
					// to 931.
					if (now % 100 != 0) {
						if (minute == 59) {
							hour++;
							minute = 0;
						} else {
							minute++;
						}
					}
					// hm is HHMM. Values before the open rise to the first minute, values that
					// land in the break after rounding jump to the first afternoon minute, and
					// values past the close drop to the close.
					hm = (short) (minute + hour * 100);
					if (market == 4) {
						if (hm < 916) {
							hm = 916;
						} else if (hm > 1130) {
							if (hm < 1301) {
								hm = 1301;
							} else if (hm > 1515) {
								hm = 1515;
							}
						}
					} else if (hm < 931) {
						hm = 931;
					} else if (hm > 1130) {
						if (hm < 1301) {
							hm = 1301;
						} else if (hm > 1500) {
							hm = 1500;
						}
					}
				} else if (marketMode == 2) {
					if (now > 120000 && now < 130000) {
						now = 120000;
					}
					int hour = now / 10000;
					int minute = now / 100 % 100;
					if (now % 100 != 0) {
						if (minute == 59) {
							hour++;
							minute = 0;
						} else {
							minute++;
						}
					}
					hm = (short) (minute + hour * 100);
					if (hm < 931) {
						hm = 931;
					} else if (hm > 1200) {
						if (hm < 1301) {
							hm = 1301;
						} else if (hm > 1600) {
							hm = 1600;
						}
					}
				} else if (marketMode == 1) {
					if (now > 120000 && now < 133000) {
						now = 120000;
					}
					int hour = now / 10000;
					int minute = now / 100 % 100;
					if (now % 100 != 0) {
						if (minute == 59) {
							hour++;
							minute = 0;
						} else {
							minute++;
						}
					}
					hm = (short) (minute + hour * 100);
					if (hm < 931) {
						hm = 931;
					} else if (hm > 1200) {
						if (hm < 1331) {
							hm = 1331;
						} else if (hm > 1600) {
							hm = 1600;
						}
					}
				} else {
					if (now > 123000 && now < 143000) {
						now = 123000;
					}
					int hour = now / 10000;
					int minute = now / 100 % 100;
					if (now % 100 != 0) {
						if (minute == 59) {
							hour++;
							minute = 0;
						} else {
							minute++;
						}
					}
					hm = (short) (minute + hour * 100);
					if (hm < 1001) {
						hm = 1001;
					} else if (hm > 1230) {
						if (hm < 1431) {
							hm = 1431;
						} else if (hm > 1600) {
							hm = 1600;
						}
					}
				}
				// elapsed is the zero-based index of the current trading minute, so elapsed + 1
				// runs from 1 to totalMinutes and is never zero. For a general market, hm 1000
				// gives 0 - 30 + 60 - 1 = 29, hm 1301 gives 1 + 0 + 119 = 120, and hm 1500 gives
				// 239.
				int elapsed = 0;
				if (market != 3 && market != 5) {
					// Market 4 counts from 916: 917 gives 1, 1130 gives 134, 1301 gives 135 and
					// 1515 gives 269.
					if (market == 4) {
						if (hm > 916) {
							if (hm <= 1130) {
								int h = hm / 100;
								elapsed = hm % 100 - 15 + (h - 9) * 60 - 1;
							} else if (hm < 1301) {
								elapsed = 134;
							} else if (hm <= 1515) {
								int h = hm / 100;
								elapsed = hm % 100 + (h - 13) * 60 + 134;
							} else {
								elapsed = 269;
							}
						}
					} else if (hm >= 931) {
						if (hm <= 1130) {
							int h = hm / 100;
							elapsed = hm % 100 - 30 + (h - 9) * 60 - 1;
						} else if (hm < 1301) {
							elapsed = 119;
						} else if (hm <= 1500) {
							int h = hm / 100;
							elapsed = hm % 100 + ((h - 13) * 60 + 119);
						} else {
							elapsed = 239;
						}
					}
				} else if (marketMode == 2) {
					if (hm >= 931) {
						if (hm <= 1200) {
							int h = hm / 100;
							elapsed = hm % 100 - 30 + (h - 9) * 60 - 1;
						} else if (hm < 1301) {
							elapsed = 149;
						} else if (hm <= 1600) {
							int h = hm / 100;
							elapsed = hm % 100 + (h - 13) * 60 + 149;
						} else {
							elapsed = 329;
						}
					}
				} else if (marketMode == 1) {
					if (hm >= 931) {
						if (hm <= 1200) {
							int h = hm / 100;
							elapsed = hm % 100 - 30 + (h - 9) * 60 - 1;
						} else if (hm < 1331) {
							elapsed = 149;
						} else if (hm <= 1600) {
							int h = hm / 100;
							elapsed = hm % 100 + (h - 13) * 60 + 119;
						} else {
							elapsed = 299;
						}
					}
				} else if (hm >= 1001) {
					if (hm <= 1230) {
						int h = hm / 100;
						elapsed = hm % 100 + (h - 10) * 60 - 1;
					} else if (hm < 1431) {
						elapsed = 149;
					} else if (hm <= 1600) {
						int h = hm / 100;
						elapsed = hm % 100 + (h - 14) * 60 + 119;
					} else {
						elapsed = 239;
					}
				}
				// Full-session minutes matching the clamps: 270 for market 4, 240 for other
				// markets outside 3 and 5, and the getSessionMinutes table for markets 3 and 5.
				int totalMinutes = market != 3 && market != 5 ? market == 4 ? 270 : 240
						: marketMode == 2 ? 330 : marketMode == 1 ? 300 : 240;
				// Example: volume 3000 and baseAmount 100 at hm 1000 in a general market give 100
				// * 3000 * 240 / 30 / 100 = 24000.
				return (long) (100.0 * volume.toLong() * totalMinutes / (elapsed + 1) / baseVol + 0.5);
			}
			break;
		}
		// Price change against prevClose for market 4 and against lastClose elsewhere; the result
		// is 0 unless both prices are positive.
		case 41:
			if (isHkStock()) {
				if (newPrice > 0 && prevClose > 0L) {
					return newPrice - prevClose;
				}
				break;
			}
			if (newPrice > 0 && lastClose > 0) {
				return newPrice - lastClose;
			}
			break;
		// Percentage change in hundredths of a percent, rounded half away from zero by adding or
		// subtracting 5 before the last division: newPrice 1050 over base 1000 gives (5000 + 5) /
		// 10 = 500, that is 5.00%. Field 93 uses lastClose2 as the base, and market 4 narrows the
		// long prevClose to int.
		case 42:
		case 93: {
			int base;
			if (fieldId == 42) {
				if (isHkStock()) {
					base = (int) prevClose;
				} else {
					base = lastClose;
				}
			} else {
				base = lastClose2;
			}
			if (newPrice > 0 && base > 0) {
				if (newPrice > base) {
					return (100000L * ((long) newPrice - base) / base + 5L) / 10L;
				}
				if (newPrice < base) {
					return (100000L * ((long) newPrice - base) / base - 5L) / 10L;
				}
			}
			break;
		}
		// A stored amplitude wins. Otherwise it is (dayHigh - dayLow) / lastClose on the same
		// hundredths-of-percent scale: 0 when the two are equal, and negative if dayHigh is below
		// dayLow.
		case 46:
			if (amplitude != 0) {
				return amplitude;
			}
			if (lastClose > 0 && dayHigh > 0 && dayLow > 0) {
				if (dayHigh > dayLow) {
					return (100000L * ((long) dayHigh - dayLow) / lastClose + 5L) / 10L;
				}
				if (dayHigh < dayLow) {
					return (100000L * ((long) dayHigh - dayLow) / lastClose - 5L) / 10L;
				}
			}
			break;
		// Same scale and rounding, comparing newPrice with sellPrice.
		case 48:
			if (newPrice > 0 && sellPrice > 0) {
				if (newPrice > sellPrice) {
					return (100000L * ((long) newPrice - sellPrice) / sellPrice + 5L) / 10L;
				}
				if (newPrice < sellPrice) {
					return (100000L * ((long) newPrice - sellPrice) / sellPrice - 5L) / 10L;
				}
			}
			break;
		case 49:
			return buyPrice;
		case 50:
			return averagePrice;
		// A stored turnoverRate wins. Otherwise it is volume / baseVolume in units of 0.01%,
		// rounded, so volume 50 over 10000 shares gives 50.
		case 91: {
			if (turnoverRate != 0) {
				return turnoverRate;
			}
			long shares;
			if (baseVolume != null) {
				shares = baseVolume.toLong();
			} else {
				shares = 0L;
			}
			if (shares > 0L) {
				return (long) (10000.0 * volume.toLong() / shares + 0.5);
			}
			break;
		}
		// Like field 91, but adds sumBuyOpen to the volume before dividing.
		case 92: {
			if (fullTurnoverRate != 0) {
				return fullTurnoverRate;
			}
			long shares;
			if (baseVolume != null) {
				shares = baseVolume.toLong();
			} else {
				shares = 0L;
			}
			if (shares > 0L) {
				return (long) (10000.0 * (volume.toLong() + sumBuyOpen.toLong()) / shares + 0.5);
			}
			break;
		}
		case 94:
			return dayRank;
		case 97:
			return upFlag;
		case 98:
			return tranAmount;
		case 99:
			return speed5Min;
		case 201:
			return buyWeight;
		case 202:
			if (buyAmount != null) {
				return buyAmount.toLong();
			}
			break;
		case 203:
			return sellWeight;
		case 204:
			if (sellAmount != null) {
				return sellAmount.toLong();
			}
			break;
		case 990:
			return optionBidPrice;
		case 991:
			return optionAskPrice;
		case 992:
			return optionBidVolume;
		case 993:
			return optionAskVolume;
		case 994:
			return preSettlePrice;
		case 995:
			return askFlag;
		case 1007:
			if (reserveB != null) {
				return reserveC.toLong();
			}
			break;
		case 1029:
			if (sellVolume != null) {
				return sellVolume.toLong();
			}
			return 0L;
		default:
			// 51-70 为档位价格，71-90 为档位数量
			if (fieldId >= 51 && fieldId <= 70) {
				// Indices run backwards: id 70 reads cacheInts[0] and id 51 reads cacheInts[19];
				// likewise, id 90 reads cacheQuantities[0].
				return cacheInts[70 - fieldId];
			}
			if (fieldId >= 71 && fieldId <= 90) {
				if (cacheQuantities[90 - fieldId] != null) {
					return cacheQuantities[90 - fieldId].toLong();
				}
				return 0L;
			}
			break;
		}
		return 0L;
	}

	// 清零该票的数据
	public final void reset() {
		// Clears only the intraday fields, in place. Code, names, lastClose2, lastPrice and the
		// other long price fields, baseVolume, baseAmount, buyQty, the reserves and levels keep
		// their values.
		this.time = 0;
		for (int i = 0; i < 50; i++) {
			dataSlots[i] = 0;
		}
		lastClose = 0;
		dayOpen = 0;
		dayHigh = 0;
		dayLow = 0;
		newPrice = 0;
		volumeRatio = 0;
		turnoverRate = 0;
		amplitude = 0;
		volume.setBits(0);
		amountValue.setBits(0);
		sellVolume.setBits(0);
		openInterest.setBits(0);
		eventFlag = 0;
		upFlag = 0;
		tranAmount = 0;
		speed5Min = 0;
		lowerLevels = 0;
		upperLevels = 0;
		singleLevel = 0;
		for (int i = 0; i < 20; i++) {
			cacheInts[i] = 0;
			// Each slot gets a fresh PackedNumber, so after reset no slot is null.
			cacheQuantities[i] = new PackedNumber();
		}
		dealVolume3 = 0;
		dealVolume4 = 0;
		innerVolume = 0L;
		sellWeight = 0;
		sellAmount.setBits(0);
		buyWeight = 0;
		buyAmount.setBits(0);
	}

	// 深拷贝
	@Override
	public final Object clone() {
		// Every PackedNumber field and every levels entry is copied through copy(), so all of them
		// except cacheQuantities slots must be non-null. stockName, stockSymbol and text are
		// rebuilt with new String and must be non-null too, while note is shared as is.
		StockQuote stock = new StockQuote();
		stock.code = code;
		stock.dataSlots = new int[this.dataSlots.length];
		for (int i = 0; i < this.dataSlots.length; i++)
			stock.dataSlots[i] = this.dataSlots[i];
		stock.stockName = new String(this.stockName);
		stock.stockSymbol = new String(this.stockSymbol);
		stock.isActive = this.isActive;
		stock.shortFlag = this.shortFlag;
		stock.decimalDigits = this.decimalDigits;
		stock.time = this.time;
		stock.lastClose = this.lastClose;
		stock.lastClose2 = this.lastClose2;
		stock.dayOpen = this.dayOpen;
		stock.dayHigh = this.dayHigh;
		stock.dayLow = this.dayLow;
		stock.newPrice = this.newPrice;
		stock.sellPrice = this.sellPrice;
		stock.buyPrice = this.buyPrice;
		stock.averagePrice = this.averagePrice;
		stock.volumeRatio = this.volumeRatio;
		stock.turnoverRate = this.turnoverRate;
		stock.fullTurnoverRate = fullTurnoverRate;
		stock.amplitude = amplitude;
		stock.volume = volume.copy();
		stock.amountValue = amountValue.copy();
		stock.lastPrice = lastPrice;
		stock.openPrice = openPrice;
		stock.highPrice = highPrice;
		stock.lowPrice = lowPrice;
		stock.upLimit = upLimit;
		stock.prevClose = prevClose;
		stock.totalAmount = totalAmount;
		stock.outerVolume = outerVolume;
		stock.innerVolume = innerVolume;
		stock.avgPrice = avgPrice;
		stock.settlePrice = settlePrice;
		stock.tradeCount = tradeCount;
		stock.buyCount = buyCount;
		stock.sellCount = sellCount;
		stock.holdCount = holdCount;
		stock.dayRank = dayRank;
		stock.sellVolume = sellVolume.copy();
		stock.openInterest = openInterest.copy();
		stock.eventFlag = eventFlag;
		stock.upFlag = upFlag;
		stock.tranAmount = tranAmount;
		stock.speed5Min = speed5Min;
		stock.baseVolume = baseVolume.copy();
		stock.baseAmount = baseAmount.copy();
		stock.sumBuyOpen = sumBuyOpen.copy();
		stock.lowerLevels = lowerLevels;
		stock.upperLevels = upperLevels;
		stock.singleLevel = singleLevel;
		stock.cacheInts = new int[cacheInts.length];
		for (int i = 0; i < cacheInts.length; i++)
			stock.cacheInts[i] = cacheInts[i];
		stock.cacheQuantities = new PackedNumber[cacheQuantities.length];
		for (int i = 0; i < cacheQuantities.length; i++)
			stock.cacheQuantities[i] = cacheQuantities[i] == null ? null
					: cacheQuantities[i].copy();
		stock.optionBidPrice = optionBidPrice;
		stock.optionAskPrice = optionAskPrice;
		stock.optionBidVolume = optionBidVolume;
		stock.optionAskVolume = optionAskVolume;
		stock.preSettlePrice = preSettlePrice;
		stock.askFlag = askFlag;
		stock.dealVolume3 = dealVolume3;
		stock.dealVolume4 = dealVolume4;
		stock.dealFlag = dealFlag;
		stock.buyWeight = buyWeight;
		stock.buyAmount = buyAmount.copy();
		stock.sellWeight = sellWeight;
		stock.sellAmount = sellAmount.copy();
		stock.buyQty = buyQty.copy();
		stock.reserveA = reserveA.copy();
		stock.reserveB = reserveB.copy();
		stock.reserveC = reserveC.copy();
		stock.text = new String(this.text);
		stock.tickCount = tickCount;
		stock.totalBid = totalBid.copy();
		stock.totalAsk = totalAsk.copy();
		stock.note = note;
		stock.hasLevels = hasLevels;
		if (levels == null) {
			stock.levels = null;
		} else {
			stock.levels = new NoticeEntry[levels.length];
			for (int i = 0; i < levels.length; i++) {
				stock.levels[i] = levels[i].copy();
			}
		}
		return stock;
	}

	public static boolean isDisabledFlag() {
		return false;
	}

	/**
	 * Returns buyAmount when it is non-null and non-zero; otherwise returns the sum of level
	 * quantities 10 to 14, or 0 if any of those five slots is null. getValue fields -7 and -6 use
	 * it as the sell total.
	 */
	private long sumSellVolume() {
		if (buyAmount != null && buyAmount.toLong() != 0)
			return buyAmount.toLong();
		return (cacheQuantities[10] == null || cacheQuantities[11] == null
				|| cacheQuantities[12] == null || cacheQuantities[13] == null || cacheQuantities[14] == null) ? 0
				: (cacheQuantities[10].toLong() + cacheQuantities[11].toLong()
						+ cacheQuantities[12].toLong()
						+ cacheQuantities[13].toLong() + cacheQuantities[14]
						.toLong());
	}

	/**
	 * Mirrors sumSellVolume, using sellAmount and level quantities 5 to 9, and serves as the buy
	 * total for getValue fields -7 and -6.
	 */
	private long sumBuyVolume() {
		if (sellAmount != null && sellAmount.toLong() != 0)
			return sellAmount.toLong();
		return (cacheQuantities[9] == null || cacheQuantities[8] == null
				|| cacheQuantities[7] == null || cacheQuantities[6] == null || cacheQuantities[5] == null) ? 0
				: (cacheQuantities[9].toLong() + cacheQuantities[8].toLong()
						+ cacheQuantities[7].toLong()
						+ cacheQuantities[6].toLong() + cacheQuantities[5]
						.toLong());
	}

	public static String noneText = "无";
}
