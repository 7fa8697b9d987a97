/*
 * Keeps the weibo sharing state in static fields shared by the whole app, and posts form fields to
 * a URL, parsing the reply body as JSON.
 */
package cn.galvizo.ui.a;

import org.json.JSONObject;

import java.net.HttpURLConnection;

import cn.galvizo.http.HttpPostTask;

/**
 * 微博分享的状态：是否已登录新浪微博、腾讯微博，登录得到的授权码，待分享的文字，以及两家微博接口的地址。
 */
public final class ShareHelper
{
	public static boolean sinaLoggedIn = false;
	public static boolean tencentLoggedIn = false;
	/** 待分享的文字 */
	public static String shareText = "";
	/** 新浪微博接口的地址（设置项） */
	public static String sinaHost = "https://api.weibo.com";
	/** 腾讯微博接口的地址（设置项） */
	public static String tencentHost = "https://open.t.qq.com";
	/** 登录得到的授权码（access_token） */
	public static String sinaToken = "";
	public static String tencentToken = "";

	/** 以表单提交 fields（名、值交替）到 url，返回应答的 JSON（出错的应答也返回其 JSON） */
	public static JSONObject post(String url, String... fields) throws Exception
	{
		HttpURLConnection connection = HttpPostTask.post(url, fields);
		try
		{
			// Status codes of 400 and above are read from the error stream, so a failed request
			// still yields its JSON body. A body that is not JSON makes the constructor throw.
			return new JSONObject(HttpPostTask.read(connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()));
		}
		finally
		{
			// The disconnect runs in finally, so the connection is released whether parsing
			// succeeds or throws.
			connection.disconnect();
		}
	}
}
