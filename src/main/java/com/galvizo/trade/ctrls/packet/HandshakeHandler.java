/*
 * Frames and sends one trade request, then checks and decodes its reply. send builds the payload,
 * which is either a single int from the first record for one request type or the RequestEncoder
 * output padded to a multiple of 24 bytes. It frames the payload through buildRequest, or through
 * buildRequestWithTail when the 3001 request has an RSA-wrapped 24-byte session key.
 * handleResponse accepts only the packet answering this request and stores its serial number in
 * TradeSession. It then either decodes the body with the decoder kept by send or fills remark with
 * the error text.
 */
package com.galvizo.trade.ctrls.packet;

import com.galvizo.trade.cache.DataRecord;
import com.galvizo.trade.cache.Packet;
import com.galvizo.trade.cache.TradePacket;
import com.galvizo.trade.cache.TradeRequest;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.h.codec.CipherUtil;
import com.galvizo.trade.h.market.MessageParser;
import com.galvizo.trade.main.CTrade;

import java.math.BigInteger;

/**
 * 握手处理器
 */
public final class HandshakeHandler extends TradeRequest {
	/**
	 * Set by send and read by handleResponse, so send must run first.
	 */
	public ResponseDecoder decoder	=	null;
	
	/**
	 * RSA加密算法
	 * @param data 源数据包
	 * @return RSA加密后的数据包
	 */
	private static byte[] rsaEncrypt(byte[] data){
		// Raises data to the power of the hex value in goodsId modulo the hex value in
		// messageShown and returns the result left-padded to exactly 128 bytes. It returns null
		// when either string is missing or malformed, or when the result is longer than 128 bytes.
		byte[] outData	=	null;
		try{
			BigInteger a	=	new BigInteger(TradeSession.goodsId, 16);
			BigInteger b	=	new BigInteger(TradeSession.messageShown, 16);
			BigInteger c	=	new BigInteger(data);
			c				=	c.modPow(a,b);
			byte[] raw		=	c.toByteArray();
			// toByteArray adds a leading zero byte when the top bit is set, so a full 128-byte
			// value comes back as 129 bytes; that zero byte is skipped.
			int skip		=	(raw.length > 128 && raw[0] == 0) ? 1 : 0;
			if(raw.length - skip <= 128){
				outData		=	new byte[128];
				System.arraycopy(raw, skip, outData, 128 - (raw.length - skip), raw.length - skip);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return outData;
	}
	
	/**
	 * 发送请求
	 * @param requestEncoder 请求包编码器
	 * @param responseDecoder 响应包解码器
	 * @param isLogined 是否已登录
	 */
	public final void send(RequestEncoder requestEncoder, ResponseDecoder responseDecoder, boolean isLogined)	{
		if(requestEncoder == null || responseDecoder == null)	{
			return;
		}
		this.decoder				=	responseDecoder;
		int length 					= 	0;
		byte[] postData				=	null;
		if(requestSeq					==	0x20b)	{ 
			postData				=	new byte[4];
			DataRecord smartRecord	=	(DataRecord) requestEncoder.records.get(0);
			ByteUtil.writeInt(postData, 0, smartRecord.getInt(8467));
			length					=	4;
		}
		else {
			postData				=	new byte[1024];
			length					=	requestEncoder.encode(postData);
			// Rounds up to a multiple of 24, e.g. 50 becomes 72; the added bytes are the zeros
			// already in the fresh postData array.
			if(length % 24 != 0)
			{
				length				=	(length / 24 + 1) * 24;
			}
		}
		if(requestSeq						==	3001) {
			TradeSession.getInstance().serialNo	=	0;
			byte[] rsaSource		=	null;
			// Only a 24-byte key is wrapped; otherwise rsaSource stays null and the fallback below
			// clears the key and both RSA strings.
			if(TradeSession.getInstance().keyBytes != null && TradeSession.getInstance().keyBytes.length == 24){
				try{
					rsaSource	=	rsaEncrypt(TradeSession.getInstance().keyBytes);
				}
				catch(Exception e){
					System.out.println("RSAEncrpt failed!!");
					rsaSource	=	null;
					e.printStackTrace();
				}
			}
			int userHash	=	0;
			if(requestEncoder.records.size() > 0){
				userHash	=	((DataRecord)requestEncoder.records.get(0)).getInt(8331);			
			}
			if(rsaSource == null || rsaSource.length == 0){
				TradeSession.getInstance().keyBytes	=	null;
				TradeSession.goodsId					=	null;
				TradeSession.messageShown				=	null;
				byte[] tempkey	=	new byte[32];
				CipherUtil.fillRandom(tempkey);
				CipherUtil.encrypt(postData, 0, length, tempkey);
				buildRequest((short)requestSeq, postData, length, (short) 0x3FC, userHash, 0);
			}
			else{
				CipherUtil.encrypt(postData, 0, length, TradeSession.getInstance().keyBytes);
				buildRequestWithTail((short) requestSeq, postData, length, rsaSource, (short) rsaSource.length, userHash);
			}
		}
		else if(isLogined) {
			int serialNo		=	0;
			if(TradeSession.getInstance() != null){
				serialNo	=	TradeSession.getInstance().serialNo;
			}
			byte[] tempkey	=	new byte[32];
			CipherUtil.fillRandom(tempkey);
			CipherUtil.encrypt(postData, 0, length, tempkey);
			buildRequest((short)requestSeq, postData, length, (short) 0x3FC, 0, serialNo);
		}
		else {
			buildRequest((short)requestSeq, postData, length, (short) 0x3E8, 0, 0);
		}
	}
	
	@Override
	public final boolean handleResponse(Packet packet, byte[] data, int index, int length){
		this.requestPacket		=	(TradePacket)packet;
		boolean ret				=	false;
		if(this.requestPacket.getRequestId() != TradePacket.requestCounter || this.requestPacket.getModule() != requestSeq + 1){
			return ret;
		}
		// Read back in the isLogined branch of send as the serial for the next request.
		TradeSession.getInstance().serialNo		=	this.requestPacket.serialNo;
		ret			=	true;
		byte[] tmpCipherKey		=	new byte[32];
		CipherUtil.fillRandom(tmpCipherKey);
		int start	=	100;
		CipherUtil.decrypt(data,
				 start, this.requestPacket.getPayloadOffset(),
				 tmpCipherKey);
		if(this.requestPacket.getErrorCode() == 0){
			if(requestSeq	==	0x20b){
				decoder.recordCount		=	1;
			}
			else if(requestSeq == 0xfaa)
			{
				// The record count comes from the two-byte field at offset 102, and start moves 4
				// bytes past both two-byte fields.
				byte[] temp				=	new byte[2];
				ByteUtil.copyRange(temp, 0, data, 100, 2);
				temp					=	new byte[2];
				ByteUtil.copyRange(temp, 0, data, 102, 2);
				decoder.recordCount		=	ByteUtil.readShort(temp, 0);
				start					+=	4;
			}
			decoder.decode(data, start, length);
			this.remark		=	ByteUtil.decodeString(this.requestPacket.getHeaderBlock());
			System.out.println("dbg>>>>成功后提示语: " + this.remark);
		}
		else{
			if(this.requestPacket.getBodyLength() > 0){
				// The parser is given the body length minus 4; an empty parsed message falls back
				// to the header block text.
				MessageParser messageParser 	=	new MessageParser(this.requestPacket.getBodyLength() - 4);
				messageParser.parse(data, length);
				this.remark	=	messageParser.text;
				if(this.remark == null || this.remark.length() == 0){
					this.remark =	ByteUtil.decodeString(this.requestPacket.getHeaderBlock());
				}
			}
			else{
				this.remark =	ByteUtil.decodeString(this.requestPacket.getHeaderBlock());
			}
			if(this.requestPacket.getErrorCode() == 12288){
				CTrade.pendingCmd	=	"0x3000";
			}
			System.out.println("dbg>>>>失败后提示语: " + this.remark);
		}
		return ret;
	}
}
