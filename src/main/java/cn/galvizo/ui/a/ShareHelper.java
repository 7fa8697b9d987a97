package cn.galvizo.ui.a;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < fields.length; i += 2)
		{
			form.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		}
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try
		{
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while (in != null && (count = in.read(buffer)) > 0)
			{
				body.write(buffer, 0, count);
			}
			return new JSONObject(body.toString("UTF-8"));
		}
		finally
		{
			connection.disconnect();
		}
	}
}
