/*
 * Parses the reply to the login request, accepting only packets that carry the current request
 * counter and module 0x05E0. A nonzero error code stores a 128-byte remark taken from offset 102.
 * On success it copies the packet's client id into TradeSession, then reads fields at fixed
 * offsets: an account count at 108, a credentials flag at 112, a 16-byte session id, a 64-byte
 * secret key, a version at 193 and two length-prefixed strings written to TradeSession statics.
 * Each later group is read only when the count and the flag before it are positive.
 */
package com.galvizo.trade.session2;

import com.galvizo.trade.cache.Packet;
import com.galvizo.trade.cache.TradePacket;
import com.galvizo.trade.cache.TradeRequest;
import com.galvizo.trade.cache.TradeSession;
import com.galvizo.trade.h.codec.ByteUtil;

/**
 * 登录请求响应
 */
final public class LoginAckHandler extends TradeRequest
{
	/// 信用记录数量
	public int accountCount = 0;
	
	/// 有效信用记录
	public byte hasCredentials = 0;
	
	public String sessionId = null;
	
	public String secretKey = null;
	
	/// 信息服务器版本号
	public int serverVersion = 0;

	/**
	 * 0xFF until a reply is handled, then 1 after an error reply and 0 after a success.
	 */
	private byte state = (byte) 0xFF;

    @Override
    public final boolean handleResponse(Packet packet, byte[] payload, int offset, int length)
    {
    	// The packet is kept in the inherited requestPacket field even when the id check below
    	// rejects it.
    	this.requestPacket = (TradePacket)packet;
        // 非指定的包自动跳过
    	if(this.requestPacket.getRequestId() != TradePacket.requestCounter || this.requestPacket.getModule() != 0x05E0) {
            return false;
        }
        
        // 检查返回错误码
        int pos = offset + 2;
        if(this.requestPacket.getErrorCode() != 0)
        {
        	this.state = 1;
            // 如果有备注
            byte[] b = new byte[128];
            // remark is an inherited field; the copy reads payload bytes 102 to 229.
            ByteUtil.copyRange(b, 0, payload, 102, 128);
            this.remark = ByteUtil.decodeString(b);
            return true;
        }
        else
        {
	    	this.state = 0;
	    	
	    	// 更新客户端ID
	    	TradeSession.getInstance().initialized = this.requestPacket.getClientId();
	    	
	    	// 数据字段按包内固定偏移读取
	    	pos += 4;
	        this.accountCount = ByteUtil.readInt(payload, 108);
	        pos += 2 + 4;
	        
		    if (this.accountCount > 0) {
		
		       this.hasCredentials = payload[112];  // 有效信用记录
		       pos++;
		
		       // 其它数据，仅当有效信用记录不为0时有效
		       if(this.hasCredentials > 0) {
		    	   byte[] b = new byte[16];
		    	   ByteUtil.copyRange(b, 0, payload, 113, 16);
		    	   this.sessionId = ByteUtil.bytesToUtf16String(b);
		    	   pos += 16;
				  
		    	   b = new byte[64];
		    	   ByteUtil.copyRange(b, 0, payload, 129, 64);
		    	   this.secretKey = ByteUtil.bytesToUtf16String(b);

				   // 信息服务器版本号
		    	   this.serverVersion = ByteUtil.readInt(payload, 193);

		    	   byte[] ip = null;
		    	   int len = ByteUtil.readShort(payload, 197);
		    	   pos += 64 + 4 + 2;
		    	   // A length of 5 copies bytes 199 to 203 and moves pos to 204, so the second
		    	   // length is read at 204-205 and its string starts at 206.
		    	   if(len > 0 && 199 + len <= payload.length){
                       ip= new byte[len];
                       ByteUtil.copyRange(ip, 0, payload, 199, len);
                       pos = len + 199;
                       TradeSession.messageShown = new String(ip);
                   }

		    	   // A reply too short to hold the second length gives 0, and that string is
		    	   // skipped.
		    	   len = (pos + 2 <= payload.length) ? ByteUtil.readShort(payload, pos) : 0;
		    	   pos += 2;
		    	   if(len > 0 && pos + len <= payload.length){
                       ip= new byte[len];
                       ByteUtil.copyRange(ip, 0, payload, pos, len);
                       TradeSession.goodsId = new String(ip);
                   }
		      }
		   }
        }
        
        return true;
    }
}
