/*
 * Holds one outgoing request: its encoded bytes in data, the packet used to build them, a sequence
 * number and a method name. Subclasses decide how a reply is handled in handleResponse.
 */
package com.galvizo.trade.cache;

/**
 * 
 * Socket请求报文抽象类
 * 
 */
public abstract class BaseRequest {

    protected int  priority      = 1;  // 优先级

    protected String methodName = "";
    protected int bizId = -1;

    /**
     * Stays -1 until setRequestSeq is called; HttpTransport compares it with 3007 to block
     * repeated trade applications.
     */
    protected int     requestSeq    = -1;

    /** 报文 执行编码, 解码操作 */
    protected Packet       packet        = null;

    /** 请求数据 */
    protected byte[]       data          = null;

    /**
     * 处理响应数据
     * 
     * @param packet header
     * @param data data
     * @param offset
     * @param length
     */
    public abstract boolean handleResponse(Packet packet ,
             byte[] data , int offset, int length);

    public final void setRequestSeq(int requestSeq) {
        this.requestSeq = requestSeq;
    }

    public final void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public final byte[] getData() {
        return data;
    }

    public final String getMethodName() {
        return methodName;
    }

    public final int getRequestSeq() {
        return requestSeq;
    }

    public final int getBizId() {
        return bizId;
    }
}
