/*
 * Holds one decoded record as a map from integer field keys to values and reads them back as typed
 * values. Every typed getter goes through getString, which turns a missing key or null value into
 * an empty string. Parse failures fall back to zero or false instead of throwing, except in
 * getScaledLong. getScaledInt and getScaledLong turn decimal text into a fixed-point integer with
 * a chosen number of fraction digits.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.util.NumberUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * 数据包元组，存储值对
 */
public final class DataRecord  {
	protected HashMap values = new HashMap();

	public final Object getValue(int key) {
		return values.get(key);
	}
	
	public final String getString(int key) {
		Object value = getValue(key);
		// ByteChar values become their one-character text; every other value goes through
		// String.valueOf.
		return value == null ? "" : value instanceof ByteChar ? ((ByteChar) value).toString() : String.valueOf(value);
	}
	
	public final short getShort(int key) {
		String value = getString(key);
		short result = 0;

		try {
			// Decimal text such as "12.5" fails parseShort and gives 0, unlike getInt, which goes
			// through getDouble.
			result = Short.parseShort(value);
		} catch (Exception e) {
		}

		return result;
	}
	
	public final boolean getBoolean(int key){
		String value = getString(key);
		// Only text equal to "true", ignoring case, gives true; an empty string gives false.
		return Boolean.valueOf(Boolean.parseBoolean(value));
	}

	public final int getInt(int key) {
		double value = 0;
		int result = 0;

		try {
			// Parsing as a double first lets "12.9" become 12, truncated toward zero; values
			// beyond the int range clamp to Integer.MAX_VALUE or MIN_VALUE.
			value = getDouble(key);
			result = Double.valueOf(value).intValue();
		} catch (Exception e) {
		}

		return result;
	}
	
	public final byte getByte(int key) {
		Object value = getValue(key);

		if (value instanceof ByteChar) {
			return ((ByteChar) value).getByte();
		} else {
			return parseByte(key);
		}
	}
	
	public final byte parseByte(int key) {
		String value = getString(key);
		byte result = 0;

		// One character that is an ASCII letter is taken as its char code. Any other single
		// character gives the first byte of its default-charset encoding, so "7" gives 55, not 7.
		// Longer text such as "12" goes to Byte.parseByte, and out-of-range or non-numeric text
		// gives 0.
		if (value.length() == 1) {
			char ch = value.charAt(0);

			if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z')) {
				result = (byte) ch;
			} else {
				result = value.getBytes()[0];
			}

		} else {
			try {
				result = Byte.parseByte(value);
			} catch (Exception e) {
			}
		}
		return result;
	}

	public final long getLong(int key) {
		double value = 0;
		long result = 0;

		try {
			value = getDouble(key);
			result = Double.valueOf(value).longValue();
		} catch (Exception e) {
		}
		return result;
	}
	
	public final double getDouble(int key) {
		String value = getString(key);
		double result = 0;

		try {
			result = Double.parseDouble(value);
		} catch (Exception e) {
		}
		return result;
	}
	
	public final byte[] getBytes2(int key) {
		byte[] rb = null;
		try {
			// Encodes the text as GBK; the platform default charset is used only if GBK is
			// unavailable.
			rb = getString(key).getBytes("GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			rb = getString(key).getBytes();
		}

		return rb;
	}
	
	public final boolean containsKey(int key) {
		return values.containsKey(key);
	}
	
	public final HashMap getMap() {
		return values;
	}


	public final int size() {
		return values.size();
	}

	public final void putValue(int key, Object value) {
		// Key -1, FieldEntry's default key, marks an unset entry and is ignored.
		if (key != -1)
			values.put(key, value);
	}


	public final void putAll(DataRecord record) {
		if(record != null)
			values.putAll(record.values);
	}
	
	public final void putEntry(FieldEntry entry) {
		if(entry != null && entry.key != -1)
			values.put(entry.key, entry.value);
	}


	public final void clear() {
		values.clear();
	}

	public final DataRecord copy() {
		DataRecord copy = new DataRecord();
		copy.values = deepCopy(values);
		return copy;
	}

	private HashMap deepCopy(HashMap source) {
		HashMap copy = new HashMap();
		Object nextKey = null;

		for (Iterator iter = source.keySet().iterator(); iter.hasNext();) {
			nextKey = iter.next();

			// Nested HashMaps are copied recursively. A Vector gets a new container that holds the
			// same element objects, and every other value is shared as is.
			if (source.get(nextKey) instanceof HashMap) {
				copy.put(nextKey, deepCopy((HashMap) source.get(nextKey)));
			} else if (source.get(nextKey) instanceof Vector) {
				Vector vsource = (Vector) source.get(nextKey);
				Vector vcopy = new Vector();
				for (int i = 0; i < vsource.size(); i++) {
					vcopy.add(vsource.get(i));
				}
				copy.put(nextKey, vcopy);
			} else {
				copy.put(nextKey, source.get(nextKey));
			}
		}
		return copy;
	}
	private static String defaultIfBlank(String str){
        // Blank text becomes "0", so ".5" has integer part 0.
        return str.trim().length() == 0 ? "0" : str;
    }

    private static String truncate(String str,int maxLeng){
        return str.length()>maxLeng?str.substring(0,maxLeng):str;
    }

	public final FieldEntry getEntry(int key) {
		return new FieldEntry(key, getValue(key));
	}
	
	/**
	 * 取得保留位数的整数
	 * @param key
	 * @param saveLeng
	 * @return
	 */
	public final int getScaledInt(int key, int saveLeng) {
		// Example with saveLeng 2: "3.14159" splits into "3" and "14159", and the fraction is cut
		// to "14". 3 becomes 300, and the result is 314; "3.1" pads its fraction to 10 and gives
		// 310.
		String valueStr = getString(key);
		/*
		 * 取得小数点位置,分离整数和小数部分
		 */
		int pos = valueStr.indexOf(".");
		if (pos != -1) {
			String iPart = valueStr.substring(0, pos);
			String dPart = valueStr.substring(pos + 1);

			//整数部分为空白时取0
            String id = defaultIfBlank(iPart);
            dPart = truncate(dPart, saveLeng);
            
            // 直接拼接,整数左移saveLeng位
            int value1 = 0;
            int value2 = 0;
            value1 = NumberUtil.toInt(id);
            value2 = NumberUtil.toInt(dPart);
            
			for (int i = 0; i < saveLeng; i++) {
				value1 *= 10;
			}

			//拼接后如果不够saveLeng位必须补位,因为整数已移
			for (int i = 0; i < saveLeng - dPart.length(); i++) {
				value2 *= 10;
			}
			// The sign is taken from the integer text because the fraction digits carry none.
			return iPart.trim().startsWith("-") ? value1 - value2 : value1 + value2;

		} else {
			//无小数
			int value = getInt(key);

			// Without a point, the value is truncated by getInt and then shifted by saveLeng
			// digits, so "7" with 2 becomes 700.
			for (int i = 0; i < saveLeng; i++) {
				value *= 10;
			}
			return value;
		}
	}
	
	/**
	 * Same fixed-point conversion as getScaledInt, but with long arithmetic and Long.parseLong,
	 * whose NumberFormatException on non-numeric parts reaches the caller.
	 */
	public final long getScaledLong(int key, int saveLeng) {

		String valueStr = getString(key);
		/*
		 * 取得小数点位置,分离整数和小数部分
		 */
		int pos = valueStr.indexOf(".");
		if (pos != -1) {

			String iPart = valueStr.substring(0, pos);
			String dPart = valueStr.substring(pos + 1);

			//整数部分为空白时取0
            String id = defaultIfBlank(iPart);
            dPart = truncate(dPart, saveLeng);
            
            // 直接拼接,整数左移saveLeng位
            long value1 = 0;
            long value2 = 0;
            value1 = Long.parseLong(id);
            // An empty fraction, as in "5.", becomes "0" here, so parseLong gets a number.
            value2 = Long.parseLong(defaultIfBlank(dPart));
            
			for (int i = 0; i < saveLeng; i++) {
				value1 *= 10;
			}

			//拼接后如果不够saveLeng位必须补位,因为整数已移
			for (int i = 0; i < saveLeng - dPart.length(); i++) {
				value2 *= 10;
			}
			// Example with saveLeng 2: "-1.25" gives -100 - 25 = -125.
			return iPart.trim().startsWith("-") ? value1 - value2 : value1 + value2;
		} else {

			//无小数
			long value = getLong(key);

			for (int i = 0; i < saveLeng; i++) {
				value *= 10;
			}
			return value;
		}
	}
}
