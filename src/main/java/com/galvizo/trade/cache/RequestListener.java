package com.galvizo.trade.cache;

/**
 * 数据请求接口
 */
public interface RequestListener {

    /**
     * 请求发出
     */
    public boolean onRequest(BaseRequest request);

}
