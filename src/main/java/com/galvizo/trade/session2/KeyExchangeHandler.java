/*
 * Sends a request with module 0x645 and a 4-byte zero body, then parses the reply that matches the
 * current request counter and module 0x0646. A reply is acted on only when its 4-byte key at
 * offset 100 equals serverKey; it then reads a flag at 104 and, when the flag is set, two
 * length-prefixed strings into TradeSession statics. Once both statics are set and the session has
 * no token, it creates the token and a 24-byte key derived from it. nextRequestId clears the state
 * this parse reads, so it is meant to run before each request.
 */
package com.galvizo.trade.session2;

import com.galvizo.trade.cache.Packet;
import com.galvizo.trade.cache.TradePacket;
import com.galvizo.trade.cache.TradeRequest;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.h.codec.ByteUtil;
import com.galvizo.trade.h.codec.CipherUtil;
import com.galvizo.trade.h.codec.TokenGenerator;

/**
 * 密钥和信息服的数据
 */
final public class KeyExchangeHandler extends TradeRequest
{
    protected int serverKey = 0;
	
	public byte needsUpdate = 0;
	
	public String info = null;

    @Override
    public final boolean handleResponse(Packet packet, byte[] payload, int offset, int length)
    {
    	// Starts just past the flag byte at 104 and the first length at 105-106, so the second
    	// length is read at 107 when the first string is absent.
    	int pos = 107;
    	TradePacket response = (TradePacket)packet;
        // 非指定的包自动跳过
    	if(response.getRequestId() != TradePacket.requestCounter || response.getModule() != 0x0646) {
            // False tells the caller this handler did not consume the packet.
            return false;
        }
        // 读取服务器密钥
        int value = ByteUtil.readInt(payload, 100);
		// 不匹配的密钥回包直接丢弃
		if(this.serverKey != value)
		{
			// A mismatched key still returns true, so the packet counts as consumed while every
			// field stays unchanged.
			return true;
		}
        // 此回包可处理
		this.needsUpdate = payload[104];
		if(this.needsUpdate != 0)
		{
			byte[] ip = null;
			int len = ByteUtil.readShort(payload, 105);
			// A length of 10 copies bytes 107 to 116 and moves pos to 117, so the second length is
			// read at 117-118 and its string starts at 119.
			if(len > 0 && 107 + len <= payload.length){
				ip= new byte[len];
				ByteUtil.copyRange(ip, 0, payload, 107, len);
				pos = len + 107;
				// new String(byte[]) decodes with the platform default charset.
				TradeSession.messageShown = new String(ip);
			}
			// A reply too short to hold the second length gives 0, and the second string is
			// skipped.
			len = (pos + 2 <= payload.length) ? ByteUtil.readShort(payload, pos) : 0;
			pos += 2;
			if(len > 0 && pos + len <= payload.length){
				ip= new byte[len];
				ByteUtil.copyRange(ip, 0, payload, pos, len);
				TradeSession.goodsId = new String(ip);
			}

		}
		// These statics are also written by LoginAckHandler, so this block can run from values
		// stored there even when needsUpdate is 0.
		if (TradeSession.goodsId != null
				&& TradeSession.messageShown != null
				&& TradeSession.getInstance().token == null)
		{
						
			try
			{
			 TokenGenerator tokenGen = new TokenGenerator();
				// Guarded by the null check above, so the token is generated once per session
				// until something resets it.
				TradeSession.getInstance().token = tokenGen.generate(System.currentTimeMillis());
				// the 24-byte session key, sent RSA-wrapped with the account login (3001)
				byte[] sessionKey = new byte[24];
				CipherUtil.deriveKey(sessionKey, TradeSession.getInstance().token.getBytes());
				TradeSession.getInstance().keyBytes = sessionKey;
			}
			catch(Exception ex)
			{
				// On an exception the token may already be set while keyBytes keeps its old value.
				ex.printStackTrace();
			}
		}
        
    	return true;
    }
    
    /**
     * With serverKey reset to 0, the next reply is accepted only if its key field at offset 100 is
     * also 0.
     */
    public final void nextRequestId()
    {
        this.needsUpdate = 0;
        TradeSession.goodsId = null;
		TradeSession.messageShown = null;
		this.serverKey = 0;

        byte[] buffer = new byte[4];
        ByteUtil.writeInt(buffer, 0, 0);

        this.buildRequest((short)0x645, buffer, buffer.length, (short)1000, 0, 0);
    }
}
