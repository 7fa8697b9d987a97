/*
 * Encodes and decodes the fixed 100-byte message header. The header holds 38 bytes of numeric
 * fields, a 40-byte block (phone number, stock info, client version, retry count), further lengths
 * and offsets, and an 8-byte token. encode writes the fields big-endian and decode reads them back
 * in the same order, so the two must change together. Bytes 4 to 99 are enciphered with
 * CipherUtil, while magic and version stay in clear so the version can be read first. decode
 * stores the branch id in TradeSession, and encode reads it from there.
 */
package com.galvizo.trade.cache;

import cn.galvizo.StockUtil;

import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.h.codec.CipherUtil;
import com.galvizo.trade.main.CTrade;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 通用报文头
 */
public final class TradePacket implements Packet {

    /**
     * TradeRequest raises this when it hands out a request id; nothing in this file reads it.
     */
    public static int      requestCounter  = 2;                 // 请求id
    protected short   magic         = (short) 0x9988; // 幻数
    protected short   version       = (short) 0x2012; // 数据结构版本信息
    public int     serialNo       = 0;                 // 请求流水号
    public short   branchId       = 0;                 // 分支机构号
    protected int     bodyLength     = 0;                 // 包体长度
    protected short   funcCode       = (short) 0x0000; // 功能编号
    protected int     flag           = 0;
    protected int     subType       = 0; // 子功能编号
    protected int     clientId      = 0; // 客户端ID
    protected int     requestId = 0; // 请求编号
    protected short   extraFlag        = 0;                      // 扩展数据标示
    protected short   module        = (short) 0x0000; // 模块号
    protected short errorCode      = 0;                      // 错误码
    protected short   reserved2       = (short) 0x0000; // 保留项
    protected byte    flag1 = (byte) 0x00;
    protected byte    flag2 = 0x00;         // 标记
    protected int payloadOffset      = 0;                      // 数据区长度
    protected short   extraLength      = 0;                      // 追加数据长度
    protected int extraOffset      = 0;                      // 追加数据偏移
    protected String           sessionToken = null;                   // 由令牌字节解出的SessionId

    /**
     * Filled once by the constructor and sent unchanged by encode; decode overwrites it with the
     * block from the reply.
     */
    protected byte[] headerBlock = new byte[40]; // 0-7: query, 8-31: stockinfo, 32-33: clientVersion, 34-35: 最大重试次数

    // 8个字节令牌
    protected byte tokenBytes[];

    public TradePacket() {
        long query = 10000000000L;
        // A blank phone number falls back to 10000000000, and a non-numeric one makes parseLong
        // throw NumberFormatException.
        if (StockUtil.phoneNumber.trim().length() > 0) {
            query = Long.parseLong(StockUtil.phoneNumber.trim());
        }
        
        // Packs the version into a short; for example, 2.3.1 becomes 2*1000 + 3*10 + 1 = 2031.
        short clientVersion = (short) (CTrade.majorVersion * 1000 + CTrade.minorVersion * 10 + CTrade.patchVersion);
        writeLongBigEndian(headerBlock, 0, query);

        String stockinfo = CTrade.stockInfo;
        byte[] stockBytes = stockinfo.getBytes();
        // Stock info is cut to its first 24 bytes in the platform default charset; shorter text
        // leaves the rest of bytes 8 to 31 at zero.
        ByteUtil.copyRange(headerBlock, 8, stockBytes, 0, Math.min(stockBytes.length, 24));

        ByteUtil.writeShort(headerBlock, 32, clientVersion);
        ByteUtil.writeShort(headerBlock, 34, (short) CTrade.maxRetries);

        this.tokenBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            tokenBytes[i] = 0;
        }
    }

    /**
     * Writes the most significant byte first, the same order DataOutputStream uses; for example,
     * 0x0102 becomes six zero bytes followed by 01 02.
     */
    private static void writeLongBigEndian(byte[] buf, int offset, long value) {
        if (buf != null) {
            buf[offset + 0] = (byte) (value >> 56);
            buf[offset + 1] = (byte) (value >> 48);
            buf[offset + 2] = (byte) (value >> 40);
            buf[offset + 3] = (byte) (value >> 32);
            buf[offset + 4] = (byte) (value >> 24);
            buf[offset + 5] = (byte) (value >> 16);
            buf[offset + 6] = (byte) (value >> 8);
            buf[offset + 7] = (byte) (value >> 0);
        }
    }

    public static short getHeaderLength() {
        return 100; // 报文头长度
    }

    public final int getPayloadOffset() {
        return this.payloadOffset;
    }

    public final short encode(byte[] buf) {
        try {
            // branchId is refreshed from the session on every encode, so the value last learned
            // from a decoded reply is the one sent.
            this.branchId = TradeSession.getInstance().branchId;

            ByteArrayOutputStream 	bout 	= new ByteArrayOutputStream();
            DataOutputStream     	dout 	= new DataOutputStream(bout);
            // The field sizes add up to exactly 100: 38 bytes of fixed fields, the 40-byte block,
            // 14 more bytes, then the 8-byte token.
            short          			retval 	= 100;
            byte[] temp = null;

            dout.writeShort(magic);
            dout.writeShort(version);

            dout.writeInt(serialNo);
            dout.writeShort(branchId);
            dout.writeInt(bodyLength);
            dout.writeShort(funcCode);

            dout.writeInt(flag);
            dout.writeInt(subType);

            dout.writeInt(clientId);

            dout.writeInt(requestId);
            dout.writeShort(extraFlag);

            dout.writeShort(module);

            dout.writeShort(errorCode);
            dout.write(headerBlock);

            dout.writeShort(reserved2);
            dout.writeByte(flag1);
            
            dout.writeByte(flag2);
            dout.writeInt(payloadOffset);
            
            dout.writeShort(extraLength);
            dout.writeInt(extraOffset);
            dout.write(tokenBytes);
            
            temp = bout.toByteArray();
            // 报文头第4到99字节加密
            if (this.version >= 0x2012) {
            	byte[] key = new byte[32];
				CipherUtil.loadKey(key);
				CipherUtil.encrypt(temp, 4, 96, key);
            }
            
            // Only the 100 header bytes are copied into buf, which must be at least that long; the
            // caller places any body after them.
            for (int i = 0; i < retval; i++) {
            	buf[0 + i] = temp[i];
            }
            
            dout.close();
            bout.close();

            return retval;
        } catch (IOException e) {}

        return 100;
    }

    public final int getClientId() {
        return clientId;
    }

    @Override
    public final short decode(byte[] buf) {
        // ByteArrayInputStream reads from buf itself, so deciphering buf after the first four
        // bytes makes every later read see plain fields, and buf is left modified.
        ByteArrayInputStream 	bin 	= new ByteArrayInputStream(buf, 0, buf.length + 0);
        DataInputStream     	din		= new DataInputStream(bin);
        
        try {
			this.magic = din.readShort();
			this.version = din.readShort();
			
			// 原地解密报文头, 后续读取的是解密后的数据
			if (this.version >= 0x2012) {
				byte[] key = new byte[32];
				CipherUtil.loadKey(key);
				CipherUtil.decrypt(buf, 4, 96, key);
			}
			this.serialNo = din.readInt();
			this.branchId = din.readShort();
			this.bodyLength = din.readInt();
			this.funcCode = din.readShort();
			this.flag = din.readInt();
			this.subType = din.readInt();
			this.clientId = din.readInt();
			this.requestId = din.readInt();
			this.extraFlag = din.readShort();
			this.module = din.readShort();
			this.errorCode = din.readShort();
			// For a buffer of at least 100 bytes, these reads fill all 40 block bytes and, below,
			// all 8 token bytes.
			din.read(headerBlock);
			this.reserved2 = din.readShort();
			this.flag1= din.readByte();
			this.flag2 = din.readByte();
			this.payloadOffset = din.readInt();
			this.extraLength = din.readShort();
			this.extraOffset = din.readInt();
			din.read(tokenBytes);
			
			din.close();
			bin.close();
			
			TradeSession.getInstance().branchId = this.branchId;
			this.sessionToken = ByteUtil.decodeString(this.tokenBytes);
		} catch (IOException e) {
			;
		}
        
        // Returns the header length in every case, even if reading stopped partway.
        return 100;
    }

    final public short getErrorCode() {
        return errorCode;
    }

    final public byte[] getHeaderBlock() {
        return this.headerBlock;
    }

    final public int getRequestId() {
        return requestId;
    }

    @Override
    final public int getBodyLength() {
        return bodyLength;
    }

    public final short getModule() {
        return module;
    }

    @Override
    public final int getSerialNo() {
        return serialNo;
    }
}
