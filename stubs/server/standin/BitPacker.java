// Stand-in for the app's servers (which can't be had), run on loopback by the tests and the launcher.
package standin;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the quote server's table packer, which can't be had: the writing side of the
 * app's bit-packed tables (cn.galvizo.bitstream.BitstreamDecoder), written from that decoder.
 * Bits go out most significant first. A value is written with one entry of a code table: the
 * entry's prefix code, then its data bits. Entry kinds: 'C' a constant (the bias, no data), 'D'
 * unsigned data plus the bias, 'I' signed data moved away from zero by the bias, 'H' and 'h' the
 * same as 'D' and 'I' in hundreds, 'O' the raw value (for long values the bits of a packed
 * number). Every kind but 'O' is added to the reader's previous value when it has one.
 */
final class BitPacker {

	/** One entry of a code table: prefix bits and length, kind, data length, bias. */
	static final class Code {
		final int bits;
		final int length;
		final char kind;
		final int dataLength;
		final int bias;

		Code(int bits, int length, char kind, int dataLength, int bias) {
			this.bits = bits;
			this.length = length;
			this.kind = kind;
			this.dataLength = dataLength;
			this.bias = bias;
		}
	}

	// the decoder's tables that the list reply uses, under the decoder's names
	static final Code[] UNSIGNED_4X6X8X16 = { new Code(0, 1, 'D', 4, 0), new Code(2, 2, 'D', 6, 16),
			new Code(6, 3, 'D', 8, 80), new Code(14, 4, 'D', 16, 336), new Code(15, 4, 'O', 32, 0) };
	static final Code[] SIGNED_4X6X8X16 = { new Code(0, 1, 'I', 4, 0), new Code(2, 2, 'I', 6, 8),
			new Code(6, 3, 'I', 8, 40), new Code(14, 4, 'I', 16, 168), new Code(15, 4, 'O', 32, 0) };
	static final Code[] SIGNED_2X4X8X16 = { new Code(0, 1, 'C', 0, 0), new Code(2, 2, 'I', 2, 0),
			new Code(6, 3, 'I', 4, 2), new Code(14, 4, 'I', 8, 10), new Code(30, 5, 'I', 16, 138),
			new Code(31, 5, 'O', 32, 0) };
	static final Code[] UNSIGNED_8X16X24 = { new Code(2, 2, 'D', 8, 0), new Code(0, 1, 'D', 16, 256),
			new Code(6, 3, 'D', 24, 65792), new Code(7, 3, 'O', 32, 0) };
	static final Code[] UNSIGNED_20 = { new Code(0, 1, 'D', 20, 0), new Code(1, 1, 'O', 32, 0) };
	static final Code[] UNSIGNED_5_RAW_8 = { new Code(0, 1, 'D', 5, 0), new Code(1, 1, 'O', 8, 0) };
	static final Code[] QUANTITY = { new Code(6, 3, 'D', 12, 0), new Code(2, 2, 'D', 16, 4096),
			new Code(0, 1, 'D', 24, 69632), new Code(7, 3, 'O', 32, 0) };
	static final Code[] SIGNED_12X16X24 = { new Code(0, 1, 'I', 12, 0), new Code(2, 2, 'I', 16, 2048),
			new Code(6, 3, 'I', 24, 34816), new Code(7, 3, 'O', 32, 0) };
	static final Code[] UNSIGNED_7X12X16 = { new Code(0, 1, 'C', 0, 1), new Code(2, 2, 'D', 7, 2),
			new Code(6, 3, 'D', 12, 130), new Code(14, 4, 'D', 16, 4226), new Code(15, 4, 'O', 32, 0) };
	static final Code[] UNSIGNED_8X11X14 = { new Code(0, 1, 'D', 8, 0), new Code(2, 2, 'D', 11, 256),
			new Code(6, 3, 'D', 14, 2304), new Code(7, 3, 'O', 32, 0) };
	static final Code[] UNSIGNED_8X12 = { new Code(0, 1, 'D', 8, 0), new Code(2, 2, 'D', 12, 256),
			new Code(3, 2, 'O', 32, 0) };
	static final Code[] SIGNED_8X11X13 = { new Code(0, 2, 'I', 8, 0), new Code(1, 2, 'I', 11, 128),
			new Code(2, 2, 'I', 13, 1152), new Code(3, 2, 'O', 32, 0) };
	static final Code[] UNSIGNED_17 = { new Code(0, 1, 'D', 17, 0), new Code(1, 1, 'O', 32, 0) };

	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private int pending;
	private int pendingBits;

	/** The low `count` bits of value (count 0..32), most significant first. */
	void bits(long value, int count) {
		for (int i = count - 1; i >= 0; i--) {
			pending = (pending << 1) | (int) ((value >>> i) & 1);
			if (++pendingBits == 8) {
				out.write(pending);
				pending = 0;
				pendingBits = 0;
			}
		}
	}

	/** A value the reader takes as is (readValue with no previous value). */
	void value(Code[] table, long value) {
		delta(table, value, 0);
	}

	/** A value the reader adds to its previous value `base` (readValue with base). */
	void delta(Code[] table, long value, long base) {
		if (!writeRelative(table, value - base)) {
			// only the raw entry is left: it carries the value itself, not the difference
			Code raw = rawEntry(table);
			if (raw == null || (raw.dataLength < 32 && (value < 0 || value >= 1L << raw.dataLength))
					|| value != (int) value) {
				throw new IllegalArgumentException(value + " does not fit the table");
			}
			bits(raw.bits, raw.length);
			bits(value, raw.dataLength);
		}
	}

	/** A long value (readLongValue with no previous value); large ones go as packed bits. */
	void quantity(Code[] table, long value) {
		if (value < -0x10000000L || value > 0x0fffffffL || !writeRelative(table, value)) {
			Code raw = rawEntry(table);
			bits(raw.bits, raw.length);
			bits(pack(value), raw.dataLength);
		}
	}

	/** The bytes so far, the last one filled up with zero bits. */
	byte[] toByteArray() {
		if (pendingBits > 0) {
			bits(0, 8 - pendingBits);
		}
		return out.toByteArray();
	}

	/** The shortest non-raw entry that holds v; false when none does. */
	boolean writeRelative(Code[] table, long v) {
		Code best = null;
		long bestData = 0;
		for (Code code : table) {
			Long data = data(code, v);
			if (data != null && (best == null || code.length + code.dataLength < best.length + best.dataLength)) {
				best = code;
				bestData = data;
			}
		}
		if (best == null) {
			return false;
		}
		bits(best.bits, best.length);
		bits(bestData, best.dataLength);
		return true;
	}

	/** The data bits that make the entry decode to v, or null when it can't. */
	private static Long data(Code code, long v) {
		switch (code.kind) {
		case 'C':
			return v == code.bias ? Long.valueOf(0) : null;
		case 'D':
			return unsigned(v - code.bias, code.dataLength);
		case 'I':
			return signed(v, code.bias, code.dataLength);
		case 'H':
			return v % 100 == 0 ? unsigned(v / 100 - code.bias, code.dataLength) : null;
		case 'h':
			return v % 100 == 0 ? signed(v / 100, code.bias, code.dataLength) : null;
		default:
			return null;
		}
	}

	private static Long unsigned(long data, int length) {
		return data >= 0 && data < 1L << length ? Long.valueOf(data) : null;
	}

	// the reader sign-extends the data, then moves it away from zero by the bias
	private static Long signed(long v, int bias, int length) {
		long half = 1L << (length - 1);
		if (v >= 0) {
			return v - bias >= 0 && v - bias < half ? Long.valueOf(v - bias) : null;
		}
		long data = v + bias;
		return data < 0 && data >= -half ? Long.valueOf(data & ((1L << length) - 1)) : null;
	}

	private static Code rawEntry(Code[] table) {
		for (Code code : table) {
			if (code.kind == 'O') {
				return code;
			}
		}
		return null;
	}

	/** The value of the app's PackedNumber bits: the mantissa times 16 to the exponent. */
	static long unpack(int bits) {
		long value = (bits << 3) >> 3;
		for (int steps = bits >>> 29; steps > 0; steps--) {
			value *= 16;
		}
		return value;
	}

	/**
	 * The bits of the app's PackedNumber: a 29-bit mantissa and a 3-bit exponent of 16, the
	 * mantissa kept within 28 bits and rounded half away from zero on each digit dropped.
	 */
	static int pack(long value) {
		int steps = 0;
		while ((value > 0x0fffffffL || value < -0x10000000L) && steps < 7) {
			long remainder = value % 16;
			value /= 16;
			if (remainder >= 8) {
				value++;
			} else if (remainder <= -8) {
				value--;
			}
			steps++;
		}
		return (steps << 29) | ((int) value & 0x1fffffff);
	}
}
