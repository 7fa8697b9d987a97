/*
 * Encrypts and decrypts trade message bytes in place with DESede in ECB mode without padding.
 * loadKey and fillRandom fill a caller's key buffer from the built-in key or the session key, and
 * deriveKey fills one from a SHA-256 hash. encrypt and decrypt both hand the buffer to crypt.
 */
package com.galvizo.trade.h.codec;

import com.galvizo.trade.cache.TradeSession;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交易报文加解密: 3DES(DESede/ECB)按8字节分组原地加解密, 长度不变, 不足8字节的尾部不处理.
 * 密钥取key的前24字节.
 */
public final class CipherUtil {

	/**
	 * 内置报文头密钥(32字节缓冲, 使用前24字节)
	 */
	private static final byte[] BUILTIN_KEY = {
		0x45, 0x4d, 0x54, 0x52, 0x41, 0x44, 0x45, 0x2d, 0x48, 0x45, 0x41, 0x44, 0x45, 0x52, 0x2d, 0x4b,
		0x45, 0x59, 0x2d, 0x32, 0x30, 0x31, 0x32, 0x21, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	private static final SecureRandom random = new SecureRandom();

	private CipherUtil() {
	}

	/**
	 * 取内置的报文头密钥
	 */
	public static void loadKey(byte[] key) {
		System.arraycopy(BUILTIN_KEY, 0, key, 0, Math.min(key.length, BUILTIN_KEY.length));
	}

	/**
	 * 取报文体密钥: 已建立24字节会话密钥时为会话密钥, 否则为内置密钥; 余下字节填随机数.
	 * 密钥本身不随报文发送, 服务端用同样的规则取密钥.
	 */
	public static void fillRandom(byte[] key) {
		// Random bytes are written first and the key is copied over them, so only bytes past the
		// 24th stay random.
		random.nextBytes(key);
		byte[] session = TradeSession.getInstance().keyBytes;
		// The session key is used only when it is exactly 24 bytes long; any other length falls
		// back to the built-in key.
		if (session != null && session.length == 24) {
			System.arraycopy(session, 0, key, 0, Math.min(key.length, 24));
		} else {
			System.arraycopy(BUILTIN_KEY, 0, key, 0, Math.min(key.length, 24));
		}
	}

	/**
	 * 由source派生32字节密钥(SHA-256)
	 */
	public static void deriveKey(byte[] key, byte[] source) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(source);
			System.arraycopy(digest, 0, key, 0, Math.min(key.length, digest.length));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void encrypt(byte[] buf, int offset, int length, byte[] key) {
		crypt(Cipher.ENCRYPT_MODE, buf, offset, length, key);
	}

	public static void decrypt(byte[] buf, int offset, int length, byte[] key) {
		crypt(Cipher.DECRYPT_MODE, buf, offset, length, key);
	}

	private static void crypt(int mode, byte[] buf, int offset, int length, byte[] key) {
		if (buf == null || key == null || key.length == 0) {
			return;
		}
		// Rounds down to whole 8-byte blocks inside the buffer: a length of 20 gives 16, and the
		// last 4 bytes are left unchanged.
		int blocks = Math.min(length, buf.length - offset) / 8 * 8;
		if (blocks <= 0) {
			return;
		}
		byte[] k = new byte[24];
		for (int i = 0; i < k.length; i++) {
			// Key bytes repeat to fill 24, so a 16-byte key yields its bytes 0 to 15 followed by
			// bytes 0 to 7.
			k[i] = key[i % key.length];
		}
		try {
			Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"));
			byte[] out = cipher.doFinal(buf, offset, blocks);
			System.arraycopy(out, 0, buf, offset, blocks);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
