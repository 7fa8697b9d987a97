/*
 * Reads one framed message from a stream. First comes a length-prefixed header block, decrypted
 * with a key derived from a constant string; then a body whose length and key come from that
 * header. The body is decrypted and then inflated when cipherMode is 2, and inflated and then
 * decrypted otherwise. The result is decoded as UTF-8 and trimmed. Each call overwrites the shared
 * PacketHeader, and an IOException makes readString return null.
 */
package com.galvizo.trade.cache;

import com.jcraft.jzlib.ZInputStream;

import com.galvizo.trade.h.codec.CipherUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class PacketReader {

	private final int bufferSize = 1024;

	String charset = "UTF-8";
	
	PacketHeader header = null;
	
	int readState = -1;

	
	public PacketReader() {
		header = new PacketHeader(this);
	}

	/**
	 * 解压
	 * 
	 * @param compressed
	 * @return
	 * @throws IOException
	 */
	private static byte[] inflate(byte[] compressed) throws IOException {
		// Reads the zlib stream in 1024-byte chunks until read returns -1; a read of zero bytes
		// writes nothing and the loop goes on.
		try {
			ByteArrayInputStream in = new ByteArrayInputStream(compressed);
			ZInputStream zlibIn = new ZInputStream(in);
			DataInputStream dataIn = new DataInputStream(zlibIn);

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;

			// 逐次读取解压缩输入流的数据,写入到输出流
			while (len != -1) {
				len = dataIn.read(buffer);
				if (len > 0) {

					// 将buffer写入字节数组
					out.write(buffer, 0, len);
				}
			}
			dataIn.close();
			zlibIn.close();
			in.close();
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
	}

	public final String readString(DataInputStream reader) {
		String value = null;
		byte[] skey = new byte[32];
		String key = "PACKET_KEY_PLACEHOLDER";
		byte[] keyData = key.getBytes();
		try {
			// The header block is prefixed by its byte length as a big-endian int.
			int len = reader.readInt();
			byte[] bBlock = new byte[len];
			reader.readFully(bBlock);
			CipherUtil.deriveKey(skey, keyData);
			CipherUtil.decrypt(bBlock, 0, bBlock.length, skey);
			
			ByteArrayInputStream bis = new ByteArrayInputStream(bBlock, 0,bBlock.length);
			DataInputStream dis = new DataInputStream(bis);
			
			// Decrypted header layout: 2-byte version, 1-byte type, 4-byte body length, 32-byte
			// key, 1-byte cipher mode.
			header.version = dis.readShort();
			header.type = dis.readByte();
			header.bodyLength = dis.readInt();

			dis.read(header.key);
			header.cipherMode = dis.readByte();
			
			byte b[] = new byte[header.bodyLength]; // 消息包体部分
            // The body follows the header block on the outer stream, and a stream that ends early
            // raises EOFException, so the result is null.
            reader.readFully(b);
			byte skeyData[] = new byte[32];
			if (header.cipherMode == 2) {
				// 解包操作
				CipherUtil.deriveKey(skeyData, header.key);
				CipherUtil.decrypt(b, 0, b.length, skeyData);
				
				byte[] out = inflate(b);
				value = new String(out, charset).trim();
			} else {
				// 解压操作
				byte[] out = inflate(b);
				
				// 解包操作
				CipherUtil.deriveKey(skeyData, header.key);

				CipherUtil.decrypt(out, 0, out.length, skeyData);
				value = new String(out, charset).trim();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return value;
	}


}
