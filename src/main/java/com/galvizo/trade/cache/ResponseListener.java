package com.galvizo.trade.cache;

/**
 * 数据响应接口
 */
public interface ResponseListener {

    /**
     * 接收到正常数据
     * 
     * @param request 请求
     * @param packet 响应报文头
     * @param data 响应数据
     * @param bodyLength 包体长度
     */
    public boolean onResponse(BaseRequest request, Packet packet, byte[] data, int bodyLength);

    public boolean onError(int code, String message);
}
