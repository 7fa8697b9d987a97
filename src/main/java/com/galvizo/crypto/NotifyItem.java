/*
 * Value holder for one price alert. toString gives, for example, "ABC(000001)  预警价格：10.5", then a
 * newline, the message and a final newline.
 */
package com.galvizo.crypto;

import java.io.Serializable;

/**
 * 一条股价预警通知：股票代码、名称、预警价格和预警信息。
 * 通过 Intent 的 Serializable extra 传给预警列表页面。
 */
public final class NotifyItem implements Serializable
{
	public String code = "";
	public String name = "";
	public String price = "";
	public String message = "";

	public NotifyItem(String code, String name, String price, String message)
	{
		this.code = code;
		this.name = name;
		this.price = price;
		this.message = message;
	}

	@Override
	public String toString()
	{
		return name + "(" + code + ")  预警价格：" + price + "\n" + message + "\n";
	}
}
