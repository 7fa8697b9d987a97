/*
 * Builds the wire bytes of a request: a TradePacket header filled from TradeSession and the
 * arguments and encoded into the first 100 bytes of data, followed by the body and, optionally, a
 * tail. Each build method replaces packet and data, so it must run before a transport reads
 * getData.
 */
package com.galvizo.trade.cache;

import com.galvizo.trade.h.codec.ByteUtil;

import java.util.Vector;

/**
 * 通用请求
 */
public class TradeRequest extends BaseRequest {

    protected String       lastError     = null;                // 最后一次异常

    public TradePacket requestPacket = null;

    /**
     * Returns 1, or 0x10001 when TradeSession.extendedRequestId is set, and leaves
     * TradePacket.requestCounter one higher than the returned value.
     */
    private static int nextRequestId() {

        int counter = TradeSession.extendedRequestId ? 0x10000 : 0;

        ++counter;
        TradePacket.requestCounter = counter + 1;

        return counter;
    }

    public Vector       pending         = new Vector();
    public String       remark          = null;

    /**
     * Reads requestPacket, which is a separate field from the packet the build methods fill; a
     * null requestPacket gives false.
     */
    public final boolean isSuccess() {
        return (requestPacket != null && requestPacket.getErrorCode() == 0);
    }

    @Override
    public boolean handleResponse(Packet packet ,byte[] data , int offset, int length) {
    	return false;
    }

    public final boolean buildRequest(short module, byte[] body, int length, short function, int extraOffset, int subType) {
        this.lastError = null;

        this.packet = new TradePacket();

        TradePacket pkt = (TradePacket) this.packet;

        // 初始化头部信息
        pkt.serialNo = TradeSession.getInstance().serialNo; // 流水号
        pkt.module = module; // 模块号
        pkt.bodyLength = body == null ? 0 : length;
        // The payload offset is chosen from the original function code, so a 1020 request turned
        // into 1110 below still gets payloadOffset equal to the body length.
        if (function == 1000) {
            pkt.payloadOffset = 0;
        } else {
            pkt.payloadOffset = pkt.bodyLength;
        }
        // Function 1020 becomes 1110 when the session holds a 24-byte key.
        if (function == 1020 && TradeSession.getInstance().keyBytes != null && TradeSession.getInstance().keyBytes.length == 24) {
            function = 1110;
        }
        
        // Module 2001 uses header version 0x2350, which encode still enciphers.
        if (module == 2001) {
        	pkt.version = 0x2350;
        	pkt.reserved2 = 0x0000;
		}
        pkt.flag = 0x77;
        pkt.requestId = nextRequestId();
        pkt.extraFlag = 0xcc;
        pkt.funcCode = function; // 功能号

        pkt.extraOffset = extraOffset;

        pkt.subType = subType;

        pkt.clientId = TradeSession.getInstance().initialized;

        this.data = null;
        // The 100-byte header is encoded first and the body is copied behind it; for example, a
        // 40-byte body gives a 140-byte array, while a null body gives bodyLength 0 whatever
        // length says.
        this.data = new byte[TradePacket.getHeaderLength() + pkt.getBodyLength()];
        System.out.println(">>>>>>>>>>>>>>>>>>>>>>>package Length:" + pkt.getBodyLength());
        System.out.println("Request SerialNo: " + pkt.serialNo);

        pkt.encode(this.data);
        if (body != null) {
        	ByteUtil.copyRange(this.data, TradePacket.getHeaderLength(), body, 0, length);
        }

        return true;
    }

    public final boolean buildRequestWithTail(short module, byte[] body, int length, byte[] tail, short tailLength, int subType) {
        this.lastError = null;

        this.packet = new TradePacket();

        TradePacket pkt = (TradePacket) this.packet;

        // 初始化头部信息
        pkt.serialNo = TradeSession.getInstance().serialNo; // 流水号

        pkt.module = module; // 模块号

        // The tail sits right after the body; for example, a 40-byte body and a 16-byte tail give
        // bodyLength 56, payloadOffset 40 and a 156-byte array with the tail starting at byte 140.
        pkt.bodyLength = length + tailLength;
        pkt.payloadOffset = length;
        pkt.extraLength = tailLength;

        pkt.flag = 0x77;

        pkt.requestId = nextRequestId();
        pkt.extraFlag = 0xcc;

        pkt.funcCode = 1110; // 功能号
        pkt.extraOffset = 0;
        pkt.subType = subType;

        pkt.clientId = TradeSession.getInstance().initialized;

        this.data = null;
        this.data = new byte[TradePacket.getHeaderLength() + pkt.getBodyLength()];
        pkt.encode(this.data);

        if (body != null) {
        	ByteUtil.copyRange(this.data, TradePacket.getHeaderLength(), body, 0, length);
        }
        if (tail != null) {
        	ByteUtil.copyRange(this.data, TradePacket.getHeaderLength() + length, tail, 0, tailLength);
        }

        return true;
    }
}
