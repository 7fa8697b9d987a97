/*
 * Holds one raw byte so a record field can keep it and print it as a one-character string.
 */
package com.galvizo.trade.cache;

/**
 * 字节字符对
 */
public final class ByteChar {
	private byte value = 0;
	
	public ByteChar(byte value) {
		this.value = value;
	}
	
	public final byte getByte() {
		return value;
	}
	
	@Override
	public final String toString() {
		byte[] b = new byte[1];
		b[0] = value;
		return new String(b);
	}
}
