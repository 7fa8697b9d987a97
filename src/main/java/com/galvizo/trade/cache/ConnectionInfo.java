package com.galvizo.trade.cache;

/**
 * 连接配置项封装类
 * 
 */
public final class ConnectionInfo {
	/**
	 * Both values are kept as the raw strings given, with no parsing or validation.
	 */
	protected String port;
	protected String host;

	/**
	 * 构造函数
	 * 
	 * @param h
	 *            String 连接主机
	 * @param p
	 *            String 端口号
	 */
	public ConnectionInfo(String h, String p) {
		port = null;
		host = null;

		host = h;
		port = p;
	}
}
