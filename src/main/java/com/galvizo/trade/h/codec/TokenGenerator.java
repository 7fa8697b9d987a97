/*
 * Builds an 8-byte token by XORing the time, shifted left 16 bits, with a random long, then
 * writing it as 16 zero-padded hex digits.
 */
package com.galvizo.trade.h.codec;

import java.security.SecureRandom;

/**
 * 会话令牌: 16位十六进制(8字节), 由时间和随机数组成
 */
public final class TokenGenerator {

	private final SecureRandom random = new SecureRandom();

	public final String generate(long time) {
		long value = (time << 16) ^ random.nextLong();
		String hex = Long.toHexString(value);
		while (hex.length() < 16) {
			hex = "0" + hex;
		}
		return hex.substring(hex.length() - 16);
	}
}
