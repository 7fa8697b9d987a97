package com.galvizo.trade.cache;

/**
 * 登录会话数据的基类
 */
public abstract class SessionBase {
}
