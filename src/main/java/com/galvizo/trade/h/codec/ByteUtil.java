/*
 * Helpers for fixed-layout byte buffers: big-endian int and short reads and writes, UTF-16
 * little-endian string encoding and decoding, bounded copies, fixed-point number formatting and
 * GB2312 text decoding. readShort, readInt, writeShort, writeInt and copyInto catch only
 * NullPointerException, so an index past the array end still throws and the caller must keep
 * offsets in range. Text decoding tries the platform gb2312 charset first and falls back to a
 * hand-written decoder that maps Hanzi through the SharedTables lookup arrays.
 */
package com.galvizo.trade.h.codec;

import com.galvizo.trade.cache.SharedTables;

public final class ByteUtil {
    // Formats value as a decimal number with decimals fractional digits.
    public static String getKaikouStringToThree(long value, int decimals) {
        String str = new StringBuilder(String.valueOf(value)).toString();
        // With decimals 0 the plain digits come back; otherwise the last decimals digits become
        // the fraction, e.g. 12345 with 2 gives "123.45".
        if (decimals == 0) {
            str = String.valueOf(value);
        } else if (str.startsWith("-")) {
            String digits = str.substring(1);
            if (!digits.equals("")) {
                if (digits.length() > decimals) {
                    String fraction = digits.substring(digits.length() - decimals);
                    str = "-" + digits.substring(0, digits.length() - decimals) + "." + fraction;
                } else {
                    String zeros = "";
                    if (digits.length() > 0) {
                        // Pads with leading zeros so the fraction has decimals digits, for example "5"
                        // with decimals = 3 becomes "005".
                        for (int i2 = 0; i2 < decimals - digits.length(); i2++) {
                            zeros = new StringBuilder(String.valueOf(zeros)).append("0").toString();
                        }
                    }
                    // When the digits do not exceed decimals they are left-padded after "-0.",
                    // e.g. -5 with 3 gives "-0.005" and -123 with 3 gives "-0.123".
                    str = digits.length() == 0 ? "0" : "-0." + zeros + digits;
                }
            }
        } else {
            String digits = str.substring(0);
            if (!digits.equals("")) {
                if (digits.length() > decimals) {
                    String fraction = digits.substring(digits.length() - decimals);
                    String intPart = digits.substring(0, digits.length() - decimals);
                    str = new StringBuilder(String.valueOf(intPart)).append(".").append(fraction).toString();
                } else {
                    String zeros = "";
                    if (digits.length() > 0) {
                        for (int i3 = 0; i3 < decimals - digits.length(); i3++) {
                            zeros = new StringBuilder(String.valueOf(zeros)).append("0").toString();
                        }
                    }
                    // Same padding for non-negative values: 7 with 2 gives "0.07", and 0 with 2
                    // gives "0.00".
                    str = digits.length() == 0 ? "0" : "0." + zeros + digits;
                }
            }
        }
        return str;
    }

    public static String bytesToUtf16String(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        try {
            int length = bytes.length;
            char[] chars = new char[(length / 2)];
            int i = 0;
            int charIndex = 0;
            while (i < length) {
                // Each pair is low byte then high byte, e.g. 0x41,0x00 becomes 'A'; an odd length
                // makes bytes[i + 1] run past the end, which the catch turns into an empty result.
                chars[charIndex] = (char) ((bytes[i + 1] << 8) | (bytes[i] & 255));
                i += 2;
                charIndex++;
            }
            // trim drops chars up to U+0020 at either end, including any zero chars.
            return new String(chars).trim();
        } catch (Exception e) {
            return new String("");
        }
    }

    public static short readShort(byte[] data, int start) {
        try {
            short val = (short) ((data[start] & 0xFF) << 8);
            short v13 = (short) (val + ((short) (data[start + 1] & 0x00FF)));
            // Big-endian: 0x01,0x02 reads as 258. The value Short.MAX_VALUE is reported as 0, and
            // a null array as -1.
            return v13 == Short.MAX_VALUE ? (short) 0 : v13;
        } catch (NullPointerException e) {
            return (short) -1;
        }
    }

    public static void writeInt(byte[] data, int start, int value) {
        try {
            for (int i = 0; i < 4; i++) {
                // Shifts of 24, 16, 8 and 0 write the int big-endian, e.g. 0x01020304 becomes 01
                // 02 03 04 from start.
                int shift = (4 - 1 - i) * 8;
                data[start + i] = (byte) (value >> shift & 0xFF);
            }
        } catch (NullPointerException e) {
        }
    }

    public static void writeShort(byte[] dest, int offset, short value) {
        try {
            dest[offset + 1] = (byte) (value & 0xFF);
            // High byte goes to offset and low byte to offset + 1, the same layout readShort
            // expects.
            dest[offset] = (byte) (value >> 8 & 0xFF);
        } catch (NullPointerException e) {
        }
    }

    public static void copyInto(byte[] dest, byte[] src) {
        try {
            for (int i = 0; i < dest.length; i++) {
                // Zeroing first means a shorter src leaves the tail of dest at 0, e.g. a 4-byte
                // dest and 2-byte src give src[0], src[1], 0, 0.
                dest[i] = (byte) 0;
            }
            int copyLength = dest.length > src.length ? src.length : dest.length;
            for (int i = 0; i < copyLength; i++) {
                dest[i] = src[i];
            }
        } catch (NullPointerException e) {
        }
    }

    public static boolean writeString(byte[] dest, int offset, String s) {
        boolean result = false;
        byte[] encoded;
        if (s == null) {
            encoded = null;
        } else {
            int size = s.length();
            char[] chs = s.toCharArray();
            encoded = new byte[(size * 2)];
            if (size != 0) {
                for (int i2 = 0; i2 < size; i2++) {
                    // Each char is stored low byte first, matching bytesToUtf16String, so "AB"
                    // becomes 41 00 42 00.
                    encoded[i2 * 2] = (byte) (chs[i2] & 255);
                    encoded[(i2 * 2) + 1] = (byte) ((chs[i2] >> 8) & 255);
                }
            }
        }
        // A null string writes nothing and returns false; an empty string encodes to zero bytes
        // and still returns true through copyRange when dest is not null.
        if (encoded != null) {
            result = copyRange(dest, offset, encoded, 0, encoded.length);
        }
        return result;
    }

    public static boolean copyRange(byte[] dest, int destOff, byte[] src, int startPos, int length) {
        // Null arrays or a negative length return false without copying; an index past either
        // array still throws ArrayIndexOutOfBoundsException.
        if (dest == null || src == null || length < 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            dest[destOff + i] = src[startPos + i];
        }
        return true;
    }

    public static int readInt(byte[] data, int start) {
        try {
            int val = ((data[start] & 0xFF) << 24) + ((data[start + 1] & 0xFF) << 16);
            val += (data[start + 2] & 0xFF) << 8;
            val += (int) (data[start + 3] & 0x00FF);
            // Same rule as readShort: Integer.MAX_VALUE reads as 0 and a null array as -1, so -1
            // is returned both for null and for four 0xFF bytes.
            return val == Integer.MAX_VALUE ? 0 : val;
        } catch (NullPointerException e) {
            return -1;
        }
    }

    public static String decodeString(byte[] bytes) {
        // Null or empty input gives an empty string without trying the charset.
        return (bytes == null || bytes.length == 0) ? "" : decodeGb2312(bytes, bytes.length).trim();
    }

    // Fallback GB2312 decoder used when the platform lacks the charset.
    private static String decodeMixedChars(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each output char consumes at least one input byte, so the input length bounds the output.
        char[] chars = new char[bytes.length];
        int i = 0;
        int j = 0;
        // Reads overlapping big-endian byte pairs; a zero pair ends decoding, and a lone last byte
        // is never read because the loop needs two bytes.
        while (i < bytes.length - 1) {
            char value = (char) (((char) ((char) bytes[i + 1] & 255)) | ((char) ((char) (bytes[i] << 8) & 65280)));
            if (value == 0) {
                break;
            }
            boolean isHanzi = (char) (value & 65280) >= '\ub000' && (char) (value & 65280) <= '\uf700'
                    && (char) (value & 255) >= '\u00a1' && (char) (value & 255) <= '\u00fe';
            if (isHanzi) {
                // Hanzi are mapped through the shared conversion tables
                int index = (short) ((short) ((char) (value & 65280) - 45056 >> 8) * 94 + ((char) (value & 255) - 161));
                if ((char) (value & 65280) > '\ud700') {
                    index -= 5;
                    index = (short) index;
                }
                char mapped;
                if (index < 3381) {
                    mapped = SharedTables.tableA.chars[index];
                } else {
                    mapped = SharedTables.tableB.chars[index - 3382];
                }
                byte b = (byte) (mapped % 256);
                // Splitting the table char into high and low bytes and joining them again gives
                // back the same 16-bit value.
                chars[j] = (char) ((char) ((char) ((byte) (mapped / 256) & 255) << 8) + (char) (b & 255));
                // This extra increment plus the one at the loop end consumes both bytes of a
                // two-byte character.
                i++;
            } else if (value > '\ua300' && value < '\ua400') {
                // full-width row maps onto plain ASCII
                chars[j] = (char) (value - 41856);
                i++;
            } else if (value >= '\ua2c5' && value <= '\ua2d9') {
                chars[j] = (char) (value - 41669 + 9332);
                i++;
            } else {
                // single-byte character
                chars[j] = (char) ((value >> 8) & 255);
            }
            i++;
            j++;
        }
        String text = new String(chars, 0, j);
        return text.trim();
    }

    private static String decodeGb2312(byte[] bytes, int length) {
        try {
            // An unsupported charset name throws UnsupportedEncodingException, which sends
            // decoding to the fallback.
            return new String(bytes, 0, length, "gb2312");
        } catch (Exception e) {
            return decodeMixedChars(bytes);
        }
    }
}
