/*
 * Holds the fields PacketReader decodes from a packet's decrypted header block: version, type,
 * body length, a 32-byte body key and a cipher mode.
 */
package com.galvizo.trade.cache;

/**
 * 包头标签
 */
public final class PacketHeader {

	/**
	 * 协议版本号
	 */
	 short version;

	/**
	 * 包类型
	 */
	 byte type;

	/**
	 * 包体长度
	 */
	 int bodyLength;

	/**
	 * 对称加密密钥
	 */
	byte key[];

	/**
	 * 加密方式
	 */
	 byte cipherMode;
	 
	 final PacketReader reader;
	
	public PacketHeader(PacketReader reader) {
		this.reader = reader;
		key = new byte[32];
	}

}
