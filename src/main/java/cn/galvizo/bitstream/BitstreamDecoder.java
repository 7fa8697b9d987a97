/*
 * Decodes a prefix-coded bit stream of quote data, mostly order-book price levels and their
 * quantities, into the caches of a StockQuote. readBits pulls fields of up to 32 bits, most
 * significant bit first, from the byte array. readCode matches a variable-length prefix against a
 * CodeEntry table, reads that entry's data field and leaves the decoded number in lastValue;
 * readValue and readLongValue then turn it into an absolute value or one relative to a previous
 * value. The frame methods must read fields in exactly the order they were written, because
 * nothing in the stream marks where a field ends, and every read shares the single cursor
 * bitPosition. Decoding errors are thrown unchecked through sneakyThrow and are caught by each
 * frame method, so a short or malformed stream leaves the quote partly updated instead of failing.
 */
package cn.galvizo.bitstream;

import cn.galvizo.model.StockQuote;

import java.io.DataInputStream;

public final class BitstreamDecoder {
	/**
	 * Encoded bytes. This stays null after the no-argument constructor or a failed stream read;
	 * readBits then throws errorNoData, and readCode returns null because bitLength is 0.
	 */
	byte[] data;

	/**
	 * Total readable bits, set to the byte count times 8; readBits refuses any field that would
	 * run past it.
	 */
	int bitLength;

	/**
	 * Index of the next unread bit, counting from the top bit of data[0]. readBits advances it
	 * only when promoting, and readCode advances it past the matched prefix.
	 */
	int bitPosition;

	private int reserved;

	/**
	 * Number decoded by the most recent readCode, after the entry's type and bias are applied. It
	 * is reset to 0 at the start of each call, and readValue and readLongValue read it straight
	 * afterwards.
	 */
	private int lastValue;

	/**
	 * Prefix bits plus data bits consumed by the most recent successful readCode; 0 when no entry
	 * matched.
	 */
	private int lastBits;

	static String errorNoMemory = "ERROR_BITSTREAM_NOMEM";

	/**
	 * Message of the exception readBits throws when there is no data or the requested field passes
	 * bitLength.
	 */
	static String errorNoData = "ERROR_BITSTREAM_NODATA";

	/**
	 * Message of the exception readValue and readLongValue throw when readCode finds no matching
	 * entry or no bits remain.
	 */
	static String errorNoCode = "ERROR_BITSTREAM_NOCODE";

	static String errorNoBuffer = "ERROR_BITSTREAM_NOBUFFER";

	// Each entry: code bits, code length, data type, data length, data bias.
	// The tables are named by bit layout; the readers pick them by the kind of value. Quote,
	// intraday and K-line readers share: time steps unsigned4Raw18Codes, counts
	// unsigned4x6x8x16Codes, prices against the close priceCodes, price deltas
	// signed4x8x12x16x24Codes, first prices unsigned8x16x24Codes, volumes quantityCodes, volume
	// deltas unsigned8x12x16x24Codes, amounts signed12x16x24Codes (deltas ...CodesSecond), large
	// values signed16x24x28Codes.
	public static CodeEntry[] unsigned4Raw18Codes = { new CodeEntry(0, 1, 'C', 0, 3),
			new CodeEntry(6, 3, 'C', 0, 6), new CodeEntry(2, 2, 'D', 4, 0),
			new CodeEntry(7, 3, 'O', 18, 0) };

	/**
	 * Unsigned ranges that follow on from one another: "0"+4 bits gives 0..15, "10"+6 bits 16..79,
	 * "110"+8 bits 80..335, "1110"+16 bits from 336, and "1111"+32 bits a raw value.
	 */
	public static CodeEntry[] unsigned4x6x8x16Codes = { new CodeEntry(0, 1, 'D', 4, 0),
			new CodeEntry(2, 2, 'D', 6, 16), new CodeEntry(6, 3, 'D', 8, 80),
			new CodeEntry(14, 4, 'D', 16, 336),
			new CodeEntry(15, 4, 'O', 32, 0) };

	/**
	 * Signed offsets from the current price in decodeSimpleFrame and copyFrame. For example, "10"
	 * followed by 111110 matches the 6-bit entry; 62 sign-extends to -2, and the bias takes it to
	 * -10. The 4-bit entry covers -8..7, so the 6-bit entry starts at ±8.
	 */
	public static CodeEntry[] priceCodes = { new CodeEntry(0, 1, 'I', 4, 0),
			new CodeEntry(2, 2, 'I', 6, 8), new CodeEntry(6, 3, 'I', 8, 40),
			new CodeEntry(14, 4, 'I', 16, 168),
			new CodeEntry(15, 4, 'O', 32, 0) };

	/**
	 * Plain quantities: "110"+12 bits gives 0..4095, "10"+16 bits 4096..69631, "0"+24 bits from
	 * 69632, and "111"+32 bits a raw value. Entry order does not affect matching because no code
	 * is a prefix of another.
	 */
	public static CodeEntry[] quantityCodes = { new CodeEntry(6, 3, 'D', 12, 0),
			new CodeEntry(2, 2, 'D', 16, 4096), new CodeEntry(0, 1, 'D', 24, 69632),
			new CodeEntry(7, 3, 'O', 32, 0) };

	/**
	 * The first three entries count in hundreds ('H'). For example, "0" then 00000011 gives
	 * (3+16)*100 = 1900. The five-bit codes 11100 to 11110 carry exact unit counts for amounts
	 * that are not multiples of 100.
	 */
	public static CodeEntry[] lotQuantityCodes = { new CodeEntry(2, 2, 'H', 4, 0),
			new CodeEntry(0, 1, 'H', 8, 16), new CodeEntry(6, 3, 'H', 12, 272),
			new CodeEntry(28, 5, 'D', 12, 0), new CodeEntry(29, 5, 'D', 16, 4096),
			new CodeEntry(30, 5, 'D', 24, 69632), new CodeEntry(31, 5, 'O', 32, 0) };

	/**
	 * Signed change in quantity, with the same layout as lotQuantityCodes. The 'h' entries scale
	 * by 100, so "0"+6 bits covers -3200..3100 in steps of 100.
	 */
	public static CodeEntry[] lotQuantityDeltaCodes = { new CodeEntry(0, 1, 'h', 6, 0),
			new CodeEntry(2, 2, 'h', 8, 32), new CodeEntry(6, 3, 'h', 12, 160),
			new CodeEntry(28, 5, 'I', 12, 0), new CodeEntry(29, 5, 'I', 16, 2048),
			new CodeEntry(30, 5, 'I', 24, 34816), new CodeEntry(31, 5, 'O', 32, 0) };

	/**
	 * Two-bit prefixes select 16-, 24- or 28-bit signed fields. The 28-bit bias 8421376 is 32768
	 * plus 2^23, the magnitude the 24-bit entry already covers.
	 */
	public static CodeEntry[] signed16x24x28Codes = { new CodeEntry(0, 2, 'I', 16, 0),
			new CodeEntry(1, 2, 'I', 24, 32768), new CodeEntry(2, 2, 'I', 28, 8421376),
			new CodeEntry(3, 2, 'O', 32, 0) };
	/**
	 * The bias of each signed width is the sum of the ranges before it: the 4-bit entry covers
	 * -8..7, the 8-bit entry starts at ±8 and reaches ±135, so the 12-bit entry starts at 136, and
	 * so on.
	 */
	public static CodeEntry[] signed4x8x12x16x24Codes = { new CodeEntry(0, 2, 'I', 4, 0), new CodeEntry(1, 2, 'I', 8, 8),
			new CodeEntry(4, 3, 'I', 12, 136), new CodeEntry(5, 3, 'I', 16, 2184),
			new CodeEntry(6, 3, 'I', 24, 34952),new CodeEntry(7, 3, 'O', 32, 0) };
	/**
	 * Price gap, in ticks, for a level inserted by decodeFrameDelta. "0" means 1 tick, "10"+4 bits
	 * 2..17 and "110"+16 bits from 18. "1110" yields 999999, which callers turn into an empty slot
	 * of 0.
	 */
	public static CodeEntry[] levelPriceCodes = { new CodeEntry( 14, 4,  'C', 0, 999999), new CodeEntry( 0,  1,  'C', 0, 1), new CodeEntry(
			   2,  2,  'D', 4, 2), new CodeEntry( 6,  3,  'D', 16, 18), new CodeEntry(
			   15, 4,  'O', 32, 0), };
	/**
	 * Offset of the anchor level from newPrice in decodeScale. "00" yields the 999999 marker, "01"
	 * means no offset, "10"+4 bits and "110"+8 bits are signed offsets, and "111"+32 bits gives an
	 * absolute price, since readValue ignores the previous value for 'O'.
	 */
	public  static CodeEntry[] basePriceCodes = { new CodeEntry( 0,  2,  'C', 0, 999999), new CodeEntry( 1,  2,  'C', 0, 0), new CodeEntry(
			   2,  2,  'I', 4, 0), new CodeEntry( 6,  3,  'I', 8, 8), new CodeEntry(
			   7,  3,  'O', 32, 0), };
	/**
	 * decodeScale codes a gap only when its mask bit is set; a clear bit means one tick, so the
	 * smallest coded gap is 2 ("0"). "10"+3 bits gives 3..10, "110"+8 bits 11..266, and "111"+32
	 * bits an absolute price instead of a gap.
	 */
	public static CodeEntry[] priceStepCodes = { new CodeEntry( 0,  1,  'C', 0, 2), new CodeEntry( 2,
			   2,  'D', 3, 3), new CodeEntry( 6,  3, 'D', 8, 11), new CodeEntry(
			   7,  3, 'O', 32, 0), };
	/**
	 * "10"+8 bits gives 0..255, "0"+12 bits 256..4351, "110"+16 bits 4352..69887, "1110"+24 bits
	 * from 69888, and "1111" a raw 32-bit value.
	 */
	public static CodeEntry[] unsigned8x12x16x24Codes = { new CodeEntry( 2,  2,  'D', 8, 0), new CodeEntry(
			   0,  1,  'D', 12, 256), new CodeEntry( 6,  3,  'D', 16, 4352), new CodeEntry(
			   14, 4,  'D', 24, 69888), new CodeEntry( 15, 4,  'O', 32, 0), };
	public  static CodeEntry[] unsigned4x8Raw16Codes = { new CodeEntry( 0,  1,  'C', 0, 0), new CodeEntry( 2,
			   2,  'D', 4, 1), new CodeEntry( 6,  3,  'D', 8, 17), new CodeEntry(
			   7,  3,  'O', 16, 0), };
	public static CodeEntry[] unsigned5x8Raw16Codes = { new CodeEntry( 0,  1,  'C', 0, 1), new CodeEntry( 2,
			   2,  'D', 5, 2), new CodeEntry( 6,  3,  'D', 8, 34), new CodeEntry(
			   7,  3,  'O', 16, 0), };
	public  static CodeEntry[] unsigned8x16x24Codes = { new CodeEntry( 2,  2,  'D', 8, 0), new CodeEntry( 0,
			   1,  'D', 16, 256), new CodeEntry( 6,  3,  'D', 24, 65792), new CodeEntry(
			   7,  3,  'O', 32, 0), };
	public  static CodeEntry[] signed4x6x8x16Codes = { new CodeEntry( 0,  1,  'I', 4, 0), new CodeEntry( 2,
			   2,  'I', 6, 8), new CodeEntry( 6,  3,  'I', 8, 40), new CodeEntry(
			   14, 4,  'I', 16, 168), new CodeEntry( 15, 4,  'O', 32, 0), };
	public  static CodeEntry[] unsigned4x6x8x16CodesSecond = { new CodeEntry( 0,  1,  'D', 4, 0), new CodeEntry( 2,
			   2,  'D', 6, 16), new CodeEntry( 6,  3,  'D', 8, 80), new CodeEntry(
			   14, 4,  'D', 16, 336), new CodeEntry( 15, 4,  'O', 32, 0), };
	public  static CodeEntry[] unsigned12x16x24Codes = { new CodeEntry( 0,  1,  'D', 12, 0), new CodeEntry(
			   2,  2,  'D', 16, 4096), new CodeEntry( 6,  3,  'D', 24, 69632),
			   new CodeEntry( 7,  3,  'O', 32, 0), };
	public  static CodeEntry[] signed8x11x13Codes = { new CodeEntry( 0,  2,  'I', 8, 0), new CodeEntry( 1,  2,  'I', 11, 128),
			   new CodeEntry( 2,  2,  'I', 13, 1152), new CodeEntry( 3,  2,  'O', 32, 0), };
	public  static CodeEntry[] signed3x6x10x14Codes = { new CodeEntry(0,  1,  'I', 3,  0),
			   new CodeEntry(2,  2,  'I', 6,  4),
			   new CodeEntry(6,  3,  'I', 10,   36), 
			   new CodeEntry(14, 4,  'I', 14, 548), 
			   new CodeEntry(15, 4,  'O', 32, 0), };
	public  static CodeEntry[] unsigned7x12x16Codes = { new CodeEntry(0,  1,  'C', 0,  1), 
			   new CodeEntry(2,  2,  'D', 7,  2), 
			   new CodeEntry(6,  3,  'D', 12, 130), 
			   new CodeEntry(14, 4,  'D', 16, 4226), 
			   new CodeEntry(15, 4,  'O', 32, 0), };
	/**
	 * "0" means 1, "10" means 3 and "1100" means 2; "1101"+4 bits gives 4..19, "1110"+8 bits
	 * 20..275, and "1111" a raw 16-bit value.
	 */
	public  static CodeEntry[] constUnsigned4x8Raw16Codes = { 
			   new CodeEntry( 0,    1, 'C', 0,  1), 
			   new CodeEntry( 2,    2, 'C', 0,  3), 
			   new CodeEntry( 12,   4, 'C', 0,  2), 
			   new CodeEntry( 13,   4, 'D', 4,  4), 
			   new CodeEntry( 14,   4, 'D', 8, 20), 
			   new CodeEntry( 15,   4, 'O', 16, 0), };
	/**
	 * The prefix 11111 has no entry here, so readCode returns null for it and readValue throws
	 * errorNoCode.
	 */
	public  static CodeEntry[] constUnsigned4x8Raw16CodesSecond = { 
			   new CodeEntry( 0,    1, 'C', 0, 0), 
			   new CodeEntry(  2,   2, 'C', 0, 1),
			   new CodeEntry(  6,   3, 'C', 0,  3), 
			   new CodeEntry(  28,  5, 'D', 4, 0), 
			   new CodeEntry(  29,  5, 'D', 8, 16), 
			   new CodeEntry(  30,  5, 'O', 16, 0), };
	public  static CodeEntry[] unsigned5x8Raw12Codes = { 
			new CodeEntry(  0,   1, 'D',   5,  0), 
			new CodeEntry(  2,   2, 'D',   8, 32), 
			new CodeEntry(  3,   2, 'O',  12,  0), };
	public  static CodeEntry[] constUnsigned12x16x24Codes = { 
			new CodeEntry( 15,   4,'C',0,  0), 
			new CodeEntry( 14,   4,'D',12, 0), 
			new CodeEntry( 2,    2,'D',16, 4096), 
			new CodeEntry( 0,    1,'D',24, 69632), 
			new CodeEntry( 6,    3,'O',32, 0), };
	public  static CodeEntry[] signed8x11x14Codes = { 
			new CodeEntry(  0, 2,  'I',  8,   0), 
			new CodeEntry(  1, 2,  'I', 11, 128), 
			new CodeEntry(  2, 2,  'I', 14,1152), 
			new CodeEntry(  3, 2,  'O', 32,   0), };
	public  static CodeEntry[] signed3x6x10x14CodesSecond = { 
			new CodeEntry(  0,   1,'I', 3,0), 
			new CodeEntry(  2,   2,'I', 6,4), 
			new CodeEntry(  6,   3,'I',10,36),
			new CodeEntry(  14,  4,'I',14,548), 
			new CodeEntry( 15,   4,'O',32,0), };
	public  static CodeEntry[] signed12x16x20Codes = { 
			new CodeEntry( 0, 2, 'I', 12,     0), 
			new CodeEntry( 1, 2, 'I', 16,  2048), 
			new CodeEntry( 2, 2, 'I', 20, 34816), 
			new CodeEntry( 3, 2, 'O', 32, 0), };
	public  static CodeEntry[] unsigned17Codes = { 
			new CodeEntry( 0, 1,'D', 17, 0), 
			new CodeEntry( 1, 1,'O', 32, 0), };
	public  static CodeEntry[] signed13x16Codes = { 
			new CodeEntry( 0,   1,'I', 13,0), 
			new CodeEntry( 2,   2,'I', 16,4096), 
			new CodeEntry( 3,   2,'O',32,0), };
	public  static CodeEntry[] unsigned20Codes = { 
			new CodeEntry( 0, 1, 'D', 20, 0), 
			new CodeEntry( 1, 1, 'O', 32, 0), };
	public  static CodeEntry[] signed14x17Codes = { 
			new CodeEntry( 0,        1, 'I', 14, 0), 
			new CodeEntry( 2,        2, 'I', 17, 8192), 
			new CodeEntry( 3,        2, 'O', 32, 0), };
	public static CodeEntry[] unsigned8x11x14Codes = { 
			new CodeEntry( 0, 1,    'D', 8, 0), 
			new CodeEntry( 2, 2,    'D', 11,       256), 
			new CodeEntry( 6, 3,    'D', 14,      2304), 
			new CodeEntry( 7, 3,    'O', 32, 0), };
	public static CodeEntry[] unsigned8x12Codes = { 
			new CodeEntry( 0, 1,'D',8,0), 
			new CodeEntry( 2, 2,'D',12,256), 
			new CodeEntry( 3, 2,'O',32,0), };
	public static CodeEntry[] unsigned9x11x16Codes = { 
			new CodeEntry( 0, 1,    'D', 9,     0), 
			new CodeEntry( 2, 2,    'D', 11,    512), 
			new CodeEntry( 6, 3,    'D', 16,    2560), 
			new CodeEntry( 7, 3,    'O', 32, 0), };
	public static CodeEntry[] unsigned7x12x16CodesSecond = { 
			new CodeEntry( 0, 1,  'C',0,  1), 
			new CodeEntry( 2, 2,  'D',7,  2), 
			new CodeEntry( 6, 3,  'D',12, 130), 
			new CodeEntry( 14, 4, 'D',16, 4226), 
			new CodeEntry( 15, 4, 'O',32, 0), };
	public static CodeEntry[] unsigned4x8Raw18Codes  = { 
			new CodeEntry( 0, 1,   'C',0,  3), 
			new CodeEntry( 6, 3,   'C',0,  6), 
			new CodeEntry( 2, 2,   'D',4,  0), 
			new CodeEntry( 14, 4,  'D',8, 16), 
			new CodeEntry( 15, 4,  'O',18, 0), };
	public  static CodeEntry[] unsigned8x16x24CodesSecond = { 
			new CodeEntry( 2, 2,   'D',8,0), 
			new CodeEntry( 0, 1,   'D',16,256), 
			new CodeEntry( 6, 3,   'D',24,65792), 
			new CodeEntry( 7, 3,   'O',32, 0), };
	public  static CodeEntry[] signed2x4x8x16Codes = { 
			new CodeEntry( 0, 1,  'C',0, 0), 
			new CodeEntry( 2, 2,  'I',2,  0), 
			new CodeEntry( 6, 3,  'I',4,  2), 
			new CodeEntry(14, 4,  'I',8, 10), 
			new CodeEntry(30, 5,  'I',16,138), 
			new CodeEntry(31, 5,  'O',32, 0), };
	/**
	 * Six-bit codes give the widest ranges: "11110" means 0, "00" 1 and "01" 2. "111110"+14 bits
	 * starts at 339 because the 8-bit entry ends at 338.
	 */
	public  static CodeEntry[] unsigned4x6x8x14Codes = { 
			new CodeEntry(30, 5, 'C', 0, 0), 
			new CodeEntry( 0, 2, 'C', 0, 1), 
			new CodeEntry( 1, 2, 'C', 0, 2), 
			new CodeEntry( 2, 2, 'D', 4, 3), 
			new CodeEntry( 6, 3, 'D', 6, 19), 
			new CodeEntry(14, 4, 'D', 8, 83), 
			new CodeEntry(62, 6, 'D',14,339), 
			new CodeEntry(63, 6, 'O',32, 0), };
	public  static CodeEntry[] hundreds4x8x12Codes = { 
			new CodeEntry( 0,   1,  'H', 4,     0), 
			new CodeEntry( 2,   2,  'H', 8,    16), 
			new CodeEntry( 12,  4,  'H',12,   272), 
			new CodeEntry( 13,  4,  'D',12,     0), 
			new CodeEntry( 14,  4,  'D',16,  4096), 
			new CodeEntry( 30, 5,   'D',24, 69632), 
			new CodeEntry( 31, 5,   'O',32, 0), };
	public  static CodeEntry[] signed8x11x13CodesSecond = { 
			new CodeEntry( 0, 2,  'I',8,  0), 
			new CodeEntry( 1, 2,  'I',11, 128), 
			new CodeEntry( 2, 2,  'I',13,1152), 
			new CodeEntry( 3, 2,  'O',32, 0), };
	public  static CodeEntry[] signed3x6x10x14CodesThird = {
			new CodeEntry( 0,   1,  'I', 3,  0), 
			new CodeEntry( 2,   2,  'I', 6,  4), 
			new CodeEntry( 6,   3,  'I', 10, 36), 
			new CodeEntry( 14,  4,  'I', 14, 548), 
			new CodeEntry( 15,  4,  'O', 32, 0), };
	public  static CodeEntry[] unsigned5Raw8Codes = { 
			new CodeEntry( 0, 1,  'D',5 , 0), 
			new CodeEntry( 1, 1,  'O',8 , 0), };
	public  static CodeEntry[] signed8x11x13CodesThird = { 
			new CodeEntry( 0, 2,  'I',8,  0), 
			new CodeEntry( 1, 2,  'I',11, 128), 
			new CodeEntry( 2, 2,  'I',13,1152), 
			new CodeEntry( 3, 2,  'O',32, 0), };
	public  static CodeEntry[] unsigned12x16x24CodesSecond = { 
			new CodeEntry( 0, 1, 'D', 12,  0), 
			new CodeEntry( 2, 2, 'D', 16,  4096), 
			new CodeEntry( 6, 3, 'D', 24,  69632), 
			new CodeEntry( 7, 3, 'O', 32,  0), };
	public  static CodeEntry[] signed12x16x24Codes = { 
			new CodeEntry( 0,  1, 'I', 12,  0), 
			new CodeEntry( 2,  2, 'I', 16,  2048), 
			new CodeEntry( 6,  3, 'I', 24,  34816), 
			new CodeEntry( 7,  3, 'O', 32,  0), };
	/**
	 * Same layout as quantityCodes, but the Hong Kong paths in this class read exact counts with
	 * no hundreds form.
	 */
	public  static CodeEntry[] hkQuantityCodes = { 
			new CodeEntry( 6, 3, 'D', 12,  0), 
			new CodeEntry( 2, 2, 'D', 16,  4096), 
			new CodeEntry( 0, 1, 'D', 24,  69632), 
			new CodeEntry( 7, 3, 'O', 32,  0), };
	public  static CodeEntry[] hkQuantityDeltaCodes = { 
			new CodeEntry( 0, 1, 'I', 12,  0), 
			new CodeEntry( 2, 2, 'I', 16,  2048), 
			new CodeEntry( 6, 3, 'I', 24,  34816), 
			new CodeEntry( 7, 3, 'O', 32,  0), };
	public  static CodeEntry[] signed12x16x24CodesSecond = { 
			new CodeEntry( 0, 1, 'I', 12,  0), 
			new CodeEntry( 2, 2, 'I', 16,  2048), 
			new CodeEntry( 6, 3, 'I', 24,  34816), 
			new CodeEntry( 7, 3, 'O', 32,  0), };
	public  static CodeEntry[] unsigned7x12x16CodesThird = { 
			new CodeEntry( 0, 1, 'C', 0,  1), 
			new CodeEntry( 2, 2, 'D', 7,  2), 
			new CodeEntry( 6, 3, 'D', 12, 130), 
			new CodeEntry( 14, 4, 'D', 16, 4226), 
			new CodeEntry( 15, 4, 'O', 32,  0), };
	public  static CodeEntry[] unsigned8x16x24CodesThird= { 
			new CodeEntry( 2, 2, 'D', 8,  0), 
			new CodeEntry( 0, 1, 'D', 16, 256), 
			new CodeEntry( 6, 3, 'D', 24, 65792), 
			new CodeEntry( 7, 3, 'O', 32,  0), };
	public  static CodeEntry[] signed2x4x8x16CodesSecond = { 
			new CodeEntry( 0,   1,   'C',0,  0), 
		 	new CodeEntry( 2,   2,   'I',2,  0), 
		 	new CodeEntry( 6,   3,   'I',4,  2), 
		 	new CodeEntry( 14,  4,   'I',8, 10), 
		 	new CodeEntry( 30,  5,   'I',16,138), 
		 	new CodeEntry( 31,  5,   'O',32, 0), };
	
	

	/**
	 * Decoder with no data. data and bitLength are package-private, so they must be set directly
	 * before any read can succeed.
	 */
	public BitstreamDecoder() {
		this.data = null;
		this.bitLength = 0;
		this.bitPosition = 0;

		this.reserved = 0;
		this.lastValue = 0;
		this.lastBits = 0;
	}

	/**
	 * Copies the stream into data and sets the cursor to 0. Any exception is swallowed and leaves
	 * the decoder without data.
	 */
	public BitstreamDecoder(DataInputStream aIn) {

		try {

			// Only the bytes available() reports at this moment are copied, each with readByte.
			int len = aIn.available();

			byte[] aData = new byte[len];
			for (int i = 0; i < len; i++) {

				aData[i] = aIn.readByte();
			}

			// Fields are assigned only after the whole copy succeeds, so a failure part-way leaves
			// data null and bitLength 0.
			this.data = aData;
			this.bitLength = (len * 8);
			this.bitPosition = 0;

		} catch (Exception e) {
		}
	}

	/**
	 * Returns the next aBits bits as an unsigned field, most significant bit first; a 32-bit read
	 * may come out negative. When aPromote is false the read is a peek and bitPosition does not
	 * move. For example, at bitPosition 5 a 6-bit read takes the low 3 bits of data[0], then the
	 * top 3 bits of data[1].
	 */
	public final int readBits(int aBits, boolean aPromote) {
		int value = 0;
		int byteIndex = 0;
		int bitOffset = 0;
		int available = 0;

		// An out-of-range width returns 0 without moving the cursor or checking the data.
		if (aBits <= 0 || aBits > 32) {
			return value;
		}

		if (data == null || bitPosition + aBits > bitLength) {

			throw sneakyThrow(new Exception(errorNoData));
		}

		byteIndex = bitPosition / 8;
		bitOffset = bitPosition % 8;

		// The cursor moves before any bytes are read. The local copies byteIndex and bitOffset
		// keep the rest of the read working from the old position.
		if (aPromote) {
			bitPosition += aBits;
		}

		if (bitOffset != 0) {

			// keep only the bits of the first byte that are not consumed yet
			value = data[byteIndex] & (255 >>> bitOffset);
			++byteIndex;

			available = 8 - bitOffset;

			// If the field ends inside this first byte, the unused low bits are shifted out. aBits
			// then goes negative, so the loop below is skipped.
			if (available > aBits) {
				value >>>= available - aBits;
			}

			aBits -= available;
		}

		while (aBits > 0) {

			if (aBits >= 8) {

				// Whole bytes are appended below the bits already collected; 0xff stops the sign
				// of the byte spreading into value.
				value = (data[byteIndex] & 0xff) | (value << 8);
				aBits -= 8;
				++byteIndex;

			} else {

				// The last partial byte contributes only its top aBits bits.
				value = (value << aBits) | ((data[byteIndex] & 0xff) >>> (8 - aBits));
				aBits = 0;
			}

		}

		return value;
	}

	/**
	 * Matches the first table entry whose codeBits equal the top codeLen bits of the stream, then
	 * consumes the prefix and data field and sets lastValue. It returns null, consuming nothing,
	 * when the table is null or empty, no bits remain, or no prefix matches.
	 */
	private CodeEntry readCode(CodeEntry[] aTable) {
		CodeEntry entry = null;
		int value = 0;
		int peekBits = 0;
		int length = 0;
		int index = 0;

		this.lastValue = 0;
		this.lastBits = 0;

		if (aTable == null)
			return null;

		if ((length = aTable.length) <= 0)
			return null;

		if ((value = this.bitLength - this.bitPosition) <= 0)
			return null;

		// Peek up to 16 bits, or fewer near the end of the stream. Every prefix is then compared
		// against the top bits of the same peeked value.
		if (value <= 16) {
			peekBits = value;
		} else {
			peekBits = 16;
		}

		value = readBits(peekBits, false);

		for (index = 0; index < length; ++index) {

			entry = aTable[index];

			if (entry.codeBits == (value >>> (peekBits - entry.codeLen))) {

				break;
			}

			entry = null;
		}

		if (entry == null) {
			return null;
		}

		// The prefix was only peeked, so it is skipped here before the data field is read.
		this.bitPosition += entry.codeLen;

		value = 0;
		if (entry.dataLength > 0) {
			value = readBits(entry.dataLength, true);

		}

		if (entry.dataType == 67) {
			// 'C': constant
			this.lastValue = entry.dataBias;

		} else if (entry.dataType == 68) {
			// 'D': unsigned value plus bias
			this.lastValue = value + entry.dataBias;
		} else if (entry.dataType == 73) {
			// 'I': sign-extended value, bias applied away from zero
			if ((value >>> (entry.dataLength - 1)) != 0) {
				// Sign extension. For example, the 8-bit entry with bias 8 reads 251, which
				// becomes -5 and then -5-8 = -13, so negative values move away from zero past the
				// range of the shorter entries.
				value |= (int) (-1 << (int) (entry.dataLength));
				this.lastValue = value - entry.dataBias;
			} else {
				this.lastValue = value + entry.dataBias;
			}
		} else if (entry.dataType == 72) {
			// 'H': unsigned value in hundreds
			this.lastValue = (value + entry.dataBias) * 100;
		} else if (entry.dataType == 104) {
			// 'h': signed value in hundreds
			if ((value >>> (entry.dataLength - 1)) != 0) {
				value |= -1 << (int) (entry.dataLength);
				this.lastValue = (value - entry.dataBias) * 100;
			} else {
				this.lastValue = (value + entry.dataBias) * 100;
			}
		} else if (entry.dataType == 79) {
			// 'O': raw value, not relative to a previous one
			this.lastValue = value;
		}

		// Recorded for the caller; the prefix-only 'C' entries count just their prefix length.
		this.lastBits = entry.codeLen + entry.dataLength;

		return entry;
	}

	/**
	 * Decodes one code and returns the result as a plain int. A raw 'O' entry is always absolute.
	 * Other entries are added to aPrevValue, or subtracted from it when aInverted is true, and are
	 * taken as they are when aPrevValue is null. For example, previous 1000 with a decoded 7 gives
	 * 993 when inverted.
	 */
	public final int readValue(CodeEntry[] aTable, Integer aPrevValue,
			boolean aInverted) {
		int value = 0;
		CodeEntry entry = null;

		if ((entry = readCode(aTable)) == null) {

			throw sneakyThrow(new Exception(errorNoCode));
		}

		if (entry.dataType == 79) {
			value = this.lastValue;
		} else if (aPrevValue != null) {

			if (aInverted) {
				value = aPrevValue.intValue() - this.lastValue;
			} else {
				value = aPrevValue.intValue() + this.lastValue;
			}
		} else {

			value = this.lastValue;
		}

		return value;
	}

	/**
	 * Same as readValue, but the result is a new PackedNumber and the previous value is combined
	 * as a long, with no inverted mode. A raw 'O' value is stored through setBits rather than
	 * fromLong.
	 */
	public final PackedNumber readLongValue(CodeEntry[] aTable,
			PackedNumber aPrevValue) {
		PackedNumber result = null;
		PackedNumber previous = null;
		CodeEntry entry = null;
		int value = 0;

		result = new PackedNumber();

		if ((entry = readCode(aTable)) == null) {

			throw sneakyThrow(new Exception(errorNoCode));
		}

		if (entry.dataType == 79) {
			value = this.lastValue;
			result.setBits(value);

		} else if (aPrevValue != null) {
			previous = aPrevValue;

			result.fromLong(previous.toLong()
					+ this.lastValue);

		} else {
			value = this.lastValue;
			result.fromLong((long) value);

		}

		return result;
	}

	/**
	 * Builds the price ladder for one side of the book in cacheInts, at level indexes
	 * aLevels-lowerLevels through aLevels+upperLevels-1 counted from aIndex. Prices in the stream
	 * are in units of decimalDigits and are stored multiplied back. One anchor price is decoded
	 * first. The remaining levels are walked downwards and then upwards, each one tick from its
	 * neighbour unless its mask bit calls for a coded gap.
	 */
	private void decodeScale(int aLevels, StockQuote aQuote, int aIndex) {
		int mask = 0;
		int basePrice = 0;
		int price = 0;
		int level = 0;
		int value = 0;
		int start = 0;
		int mode = 0;
		int maskBits = 0;
		int defaultMaskBits = 0;

		if (aLevels == 10) {
			defaultMaskBits = 5;
		} else {
			defaultMaskBits = 4;
		}

		// The index field for mode 1 is 5 bits for a 10-level book, 4 bits for a 5-level book, and
		// 2 bits for a Hong Kong stock.
		maskBits = aQuote.isHkStock() ? 2 : defaultMaskBits;

		try {
			basePrice = aQuote.newPrice / aQuote.decimalDigits;

			// The 2-bit mode chooses the gap mask: 1 means one coded gap at a given level index, 2
			// means a bit for every gap, and anything else means all gaps are one tick.
			mode = readBits(2, true);

			price = readValue(basePriceCodes, new Integer(basePrice), false);

			// the 999999 code marks the base price itself as the middle level
			if (price == 999999 + basePrice) {
				aQuote.cacheInts[aIndex + aLevels] = basePrice	* aQuote.decimalDigits;
				start = aLevels;
			}else {
				level = aLevels;

				// The anchor is the highest lower level, aLevels-1, when lower levels exist, and
				// otherwise aLevels. For example, with 5 levels, newPrice 1000 and decimalDigits
				// 100, code "01" puts 1000 at index 4.
				if (aQuote.lowerLevels != 0) {
					--level;
				}
				aQuote.cacheInts[aIndex + level] = price * aQuote.decimalDigits;
				start = level;
			}

			// bits set in the mask mark levels whose price step is coded explicitly
			if (mode == 1) {
				value = readBits(maskBits, true);
				mask = 1 << value;
			} else if (mode == 2) {

				// One bit per gap between adjacent levels, which is one fewer than the number of
				// levels. The shift puts bit i on the gap between level i and level i+1.
				value = aQuote.lowerLevels + aQuote.upperLevels - 1;
				value = readBits(value, true);
				mask = value << (aLevels - aQuote.lowerLevels);
			} else {
				mask = 0;
			}

			// Filled from the anchor downwards, because each level is derived from the one above
			// it. Continuing the example with mode 0, indexes 3 to 0 become 900, 800, 700 and 600.
			for (level = start - 1; level >= aLevels - aQuote.lowerLevels; --level) {
				if ((1 << level & mask) != 0) {
					price = aQuote.cacheInts[aIndex + level + 1]/ aQuote.decimalDigits;

					value = readValue(priceStepCodes, new Integer(price), true);

					aQuote.cacheInts[aIndex + level] = value * aQuote.decimalDigits;
				} else {

					aQuote.cacheInts[aIndex + level] = aQuote.cacheInts[aIndex + level + 1]- aQuote.decimalDigits;
				}
			}

			// Each level above the anchor is derived from the one below it. The loop stops one
			// short of the top level because each pass writes level+1.
			for (level = start; level < aLevels + aQuote.upperLevels - 1; ++level) {
				if ((1 << level & mask) != 0) {
					price = aQuote.cacheInts[aIndex + level] / aQuote.decimalDigits;
					value = readValue(priceStepCodes, new Integer(price), false);
					aQuote.cacheInts[aIndex + level + 1] = value* aQuote.decimalDigits;
				} else {
					aQuote.cacheInts[aIndex + level + 1] = aQuote.cacheInts[aIndex + level] + aQuote.decimalDigits;
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Decodes a book that holds a single price. It goes into the two middle slots 9 and 10, with
	 * the same quantity, and one more quantity goes on one side.
	 */
	public final void decodeSimpleFrame(StockQuote aQuote) {
		try {

			// The price is coded as a signed offset from newPrice, in decimalDigits units.
			aQuote.cacheInts[9] = readValue(priceCodes, new Integer(aQuote.newPrice/ aQuote.decimalDigits), false)* aQuote.decimalDigits;
			aQuote.cacheInts[10] = aQuote.cacheInts[9];

			aQuote.cacheQuantities[9] = readLongValue(quantityCodes, null);
			aQuote.cacheQuantities[10] = aQuote.cacheQuantities[9];

			// A set bit puts the extra quantity in slot 8, below the middle; a clear bit puts it
			// in slot 11, above. The other slot is not touched.
			if ((byte) readBits(1, true) != 0) {
				aQuote.cacheQuantities[8] = readLongValue(quantityCodes, null);
			} else {
				aQuote.cacheQuantities[11] = readLongValue(quantityCodes, null);
			}

			aQuote.singleLevel = 1;

		} catch (Exception e) {
		}
	}

	/**
	 * Decodes a full book: the level counts, the price ladder through decodeScale, and one
	 * quantity for each occupied level. A nonzero aDirection means 10 levels per side from slot 0.
	 * Otherwise there are 5 levels per side from slot 5, so in both forms the middle falls between
	 * slots 9 and 10.
	 */
	public final void decodeFrameLayout(StockQuote aQuote, byte aDirection) {
		int i = 0;
		int offset = 0;
		int bits = 0;
		int levels = 0;

		if (aDirection != 0) {

			bits = 5;

			levels = 10;

		} else {

			bits = 4;

			levels = 5;

		}

		try {
			if (aDirection == 0) {
				offset = 5;

			} else {
				offset = 0;
			}

			i = (byte) readBits(1, true);

			// A set bit means explicit counts follow, each in one bit fewer than the index width
			// (4 bits for 10 levels, 3 for 5). A clear bit means full depth on both sides.
			if (i != 0) {

				i = (byte) readBits(bits - 1, true);
				aQuote.lowerLevels = (byte) i;

				i = (byte) readBits(bits - 1, true);
				aQuote.upperLevels = (byte) i;

			} else {

				aQuote.lowerLevels = (byte) levels;

				aQuote.upperLevels = (byte) levels;

			}

			decodeScale(levels, aQuote, offset);

			// Quantities are read in ascending slot order, so they must match the order the ladder
			// was written in.
			for (i = levels - aQuote.lowerLevels; i < levels + aQuote.upperLevels; ++i) {

				if (aQuote.isHkStock()) {
					aQuote.cacheQuantities[offset + i] = readLongValue(hkQuantityCodes, null);
				} else {
					aQuote.cacheQuantities[offset + i] = readLongValue(lotQuantityCodes, null);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Like decodeSimpleFrame, but the price and quantities are coded as changes from aFrom's
	 * middle slots. The side slot that is not coded is reset to zero.
	 */
	public final void copyFrame(StockQuote aTo, StockQuote aFrom) {
		int i = 0;
		try {

			aTo.cacheInts[9] = readValue(priceCodes, new Integer(aFrom.cacheInts[9]/ aTo.decimalDigits), false)
					* aTo.decimalDigits;
			aTo.cacheInts[10] = aTo.cacheInts[9];

			// Slot 10 refers to the same PackedNumber object as slot 9 rather than a copy.
			aTo.cacheQuantities[9] = readLongValue(lotQuantityDeltaCodes, aFrom.cacheQuantities[9]);

			aTo.cacheQuantities[10] = aTo.cacheQuantities[9];

			i = (byte) readBits(1, true);

			if (i != 0) {
				aTo.cacheQuantities[8] = readLongValue(lotQuantityDeltaCodes,aFrom.cacheQuantities[8]);
				aTo.cacheQuantities[11].setBits(0);
			} else {

				aTo.cacheQuantities[11] = readLongValue(lotQuantityDeltaCodes,aFrom.cacheQuantities[11]);
				aTo.cacheQuantities[8].setBits(0);
			}

			aTo.singleLevel = 1;

		} catch (Exception e) {
		}
	}

	/**
	 * Decodes a book as changes from aFrom. A 2-bit mode picks how the prices change; quantities
	 * at prices that survive are then carried over, reduced by the volume traded, and adjusted by
	 * coded deltas. The local quantities array is indexed by absolute slot, including offset.
	 */
	public final void decodeFrameDelta(StockQuote aTo, StockQuote aFrom,
			byte aDirection) {
		int i = 0;
		int from = 0;
		int to = 0;
		int mode = 0;
		int value = 0;
		int slot = 0;
		int priceOffset = 0;
		byte prevLower = 0;
		byte prevUpper = 0;
		int offset = 0;
		int slotCount = 0;
		long[] quantities = new long[20];

		PackedNumber delta = null;

		int indexBits = 4;

		int levels = 5;

		if (aDirection != 0) {
			indexBits = 5;

			levels = 10;

		}

		slotCount = levels * 2;

		prevLower = aFrom.lowerLevels;
		prevUpper = aFrom.upperLevels;

		// Any decoding exception ends the method silently, leaving aTo as updated so far.
		try {

			// In the 5-level form the previous counts are capped at 5, so the merge below stays
			// inside the 10 slots that are used.
			if (aDirection == 0) {
				offset = 5;
				if (prevLower > levels)
					prevLower = (byte) levels;
				if (prevUpper > levels)
					prevUpper = (byte) levels;
			} else {
				offset = 0;
			}

			// 0: unchanged, 1: same prices, 2: edited price list, 3: rescaled prices
			mode = (byte) readBits(2, true);

			if (mode == 0) {

				// The quantity slots receive aFrom's PackedNumber references rather than copies.
				for (i = 0; i < slotCount; ++i) {

					aTo.cacheInts[offset + i] = aFrom.cacheInts[offset + i];
					aTo.cacheQuantities[offset + i] = aFrom.cacheQuantities[offset + i];
				}

				aTo.lowerLevels = (byte) prevLower;
				aTo.upperLevels = (byte) prevUpper;

				return;
			}

			// Zero is the quantity of any level that is not carried over and gets no delta.
			for (i = 0; i < 20; ++i) {
				quantities[i] = 0L;
			}

			if (mode == 1) {

				for (i = 0; i < slotCount; ++i) {

					aTo.cacheInts[offset + i] = aFrom.cacheInts[offset + i];
				}

				aTo.lowerLevels = (byte) prevLower;
				aTo.upperLevels = (byte) prevUpper;

			} else {

				value = (byte) readBits(1, true);

				if (value != 0) {

					value = (byte) readBits(indexBits - 1, true);
					aTo.lowerLevels = (byte) value;

					value = (byte) readBits(indexBits - 1, true);
					aTo.upperLevels = (byte) value;

				} else {

					aTo.lowerLevels = (byte) levels;

					aTo.upperLevels = (byte) levels;

				}

				if (mode == 2) {

					value = readBits(4, true);

					// Values below 8 choose one of six preset shifts that insert a single price at
					// "from". For example, with 5 levels, value 1 shifts slots 5..8 up to 6..9,
					// dropping the old top price, and puts the new price at slot 5.
					if (value < 8) {
						// one price is inserted at "from", shifting the prices towards "to"
						from = -1;
						to = -1;

						if (value == 0) {

							from = 0;
							to = slotCount - 1;

						} else if (value == 1) {

							from = levels;
							to = slotCount - 1;

						} else if (value == 2) {

							from = 0;
							to = levels - 1;

						} else if (value == 3) {

							from = levels - 1;
							to = 0;

						} else if (value == 4) {

							from = slotCount - 1;
							to = levels;

						} else if (value == 5) {

							from = slotCount - 1;
							to = 0;

						}

						for (i = 0; i < slotCount; ++i) {
							aTo.cacheInts[offset + i] = aFrom.cacheInts[offset + i];
						}

						// The shift direction decides whether each slot takes its lower or its
						// upper neighbour from aFrom; the slot at "from" is overwritten just
						// below.
						if (from < to) {

							for (i = from; i < to; ++i) {
								aTo.cacheInts[offset + i + 1] = aFrom.cacheInts[offset
										+ i];
							}

						} else {

							for (i = to; i < from; ++i) {
								aTo.cacheInts[offset + i] = aFrom.cacheInts[offset + i
										+ 1];
							}

						}

						priceOffset = readValue(levelPriceCodes, null, false);

						// An inserted price is its neighbour plus the coded gap in ticks. When it
						// is slot 0 there is no lower neighbour, so the gap is subtracted from
						// slot 1.
						if (priceOffset == 999999) {

							aTo.cacheInts[offset + from] = 0;

						} else if (from > 0) {

							aTo.cacheInts[offset + from] = aTo.cacheInts[offset + from - 1]
									+ (priceOffset * aTo.decimalDigits);

						} else {

							aTo.cacheInts[offset] = aTo.cacheInts[offset + 1]
									- (priceOffset * aTo.decimalDigits);
						}

						// Slots above the new upper count are cleared so that stale prices are not
						// matched during carry-over.
						for (i = levels + aTo.upperLevels; i < slotCount; ++i) {

							aTo.cacheInts[offset + i] = 0;
						}

					} else {
						// a list of single-level insertions and removals
						int changeCount = value - 8;
						// value-8 gives 0 to 7 edits. Each edit is a slot position, a bit (1 means
						// remove, 0 means insert) and, for an insert, a gap.
						if (changeCount == 0) {
							for (i = 0; i < levels + aTo.upperLevels; ++i) {
								aTo.cacheInts[offset + i] = aFrom.cacheInts[offset + i];
							}
						} else {
							int position = readBits(indexBits, true);
							int removal = readBits(1, true);
							if (removal == 0)
								priceOffset = readValue(levelPriceCodes, null, false);
							else
								priceOffset = 0;
							int target = 0;
							int source = 0;
							int handled = 0;
							int targetEnd = levels + aTo.upperLevels;
							int sourceEnd = levels + prevUpper;
							// Walks the new slots (target) and the old slots (source) together. A
							// removal skips a source slot; an insertion writes a target slot
							// without using a source; otherwise the old price is copied across.
							// For example, an insertion at position 3 copies slots 0..2, writes
							// slot 3 and then copies old slot 3 into slot 4.
							while (target < targetEnd) {
								boolean changed = false;
								if (position == source && removal == 1) {
									changed = true;
									source++;
								} else if (position == target && removal == 0) {
									// An inserted price at slot 0 is measured down from newPrice,
									// not from a neighbour.
									if (priceOffset == 999999)
										aTo.cacheInts[offset + target] = 0;
									else if (target > 0)
										aTo.cacheInts[offset + target] = aTo.cacheInts[offset
												+ (target - 1)]
												+ aTo.decimalDigits * priceOffset;
									else
										aTo.cacheInts[offset] = aTo.newPrice
												- aTo.decimalDigits * priceOffset;
									target++;
									changed = true;
								} else {
									// Once the old slots run out, the target slot keeps whatever
									// it held before.
									if (source < sourceEnd) {
										aTo.cacheInts[offset + target] = aFrom.cacheInts[offset
												+ source];
									}
									target++;
									source++;
								}
								if (!changed)
									continue;
								handled++;
								// The next edit is read only after the current one has been
								// applied. Setting position to -1 stops any further edits
								// matching, so the walk only copies.
								if (handled < changeCount) {
									position = readBits(indexBits, true);
									removal = readBits(1, true);
									if (removal == 0)
										priceOffset = readValue(levelPriceCodes, null, false);
									else
										priceOffset = 0;
								} else {

									position = -1;

								}
							}

						}

					}

				} else {
					// Mode 3 decodes a whole new ladder, in the same form decodeFrameLayout uses.
					decodeScale(levels, aTo, offset);
				}
			}

			// carry over the quantities of prices that are still present
			if (prevLower > 0 || prevUpper > 0) {
				// Both ladders rise in price, so a two-pointer merge finds prices they share and
				// advances the pointer sitting at the lower price.
				int current = levels - aTo.lowerLevels;
				int previous = levels - prevLower;

				while (current < levels + aTo.upperLevels && previous < levels + prevUpper) {

					if (aTo.cacheInts[offset + current] == aFrom.cacheInts[offset + previous]) {

						// A quantity carries over only when both prices lie on the same side of
						// the middle.
						if ((current < levels && previous < levels) || (current >= levels && previous >= levels)) {

							quantities[offset + current] = aFrom.cacheQuantities[offset + previous]
									.toLong();
						}

						++current;
						++previous;

					} else {

						if (aTo.cacheInts[offset + current] > aFrom.cacheInts[offset + previous]) {
							++previous;
						} else {
							++current;
						}
					}

				}

				// If the new price sits at one of the two middle slots, the volume traded since
				// aFrom is taken off that slot. For example, a carried 5000 with volume rising
				// from 12000 to 12300 leaves 4700 before the deltas.
				if (aTo.cacheInts[offset + levels - 1] == aTo.newPrice) {

					quantities[offset + levels - 1] -= (aTo.volume.toLong() - aFrom.volume
							.toLong());

				} else if (aTo.cacheInts[offset + levels] == aTo.newPrice) {

					quantities[offset + levels] -= (aTo.volume.toLong() - aFrom.volume
							.toLong());

				}

			}

			delta = new PackedNumber();
			// A clear bit means up to 3 sparse updates, each addressed by a slot index from
			// offset. A set bit means a mask with one bit per occupied level.
			value = (byte) readBits(1, true);

			if (value == 0) {
				int count = readBits(2, true);
				for (i = 0; i < count; i++) {
					slot = readBits(indexBits, true);

					if (aTo.isHkStock()) {
						delta = readLongValue(hkQuantityDeltaCodes, null);
					} else {
						delta = readLongValue(lotQuantityDeltaCodes, null);
					}
					quantities[offset + slot] = quantities[offset + slot] + delta.toLong();
				}
			} else {
				// The mask is shifted so that bit i lines up with slot i from offset, as in
				// decodeScale.
				int mask = readBits(aTo.lowerLevels + aTo.upperLevels, true)
						<< (levels - aTo.lowerLevels);
				for (i = 0; i < slotCount; ++i) {
					if ((1 << i & mask) != 0) {

						if (aTo.isHkStock()) {
							delta = readLongValue(hkQuantityDeltaCodes, null);
						} else {
							delta = readLongValue(lotQuantityDeltaCodes, null);
						}
						quantities[offset + i] = quantities[offset + i] + delta.toLong();
					}

				}
			}

			// All 20 quantity slots are rewritten, so slots outside the levels decoded here become
			// 0.
			for (i = 0; i < 20; ++i) {
				aTo.cacheQuantities[i].fromLong(quantities[i]);
			}

		} catch (Exception e) {
		}
	}

	// Throws a checked exception from a method that does not declare it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast leaves the original checked exception unchanged. Callers write throw
		// sneakyThrow(...) only so the compiler sees the method end there; the return value is
		// never produced.
		throw (T) thrown;
	}
}
