/*
 * Sends a form POST on a background thread and hands the reply text to a callback. doInBackground
 * uses post to build and send the request, then checks the status and reads the body with read. It
 * disconnects in finally on every path. onPostExecute gives the result to the callback on the main
 * thread.
 */
package cn.galvizo.http;

import android.os.AsyncTask;

import cn.galvizo.bargain.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 后台以表单方式 POST 到 url，参数依次为 名,值,名,值…（UTF-8）；应答正文交给 callback，
 * 失败（连接出错或状态不是 200）时交给 callback 的是 null。
 */
public class HttpPostTask extends AsyncTask<String, Void, String> {

	private final String url;
	private final StringCallback callback;

	public HttpPostTask(String url, StringCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	protected String doInBackground(String... params) {
		HttpURLConnection conn = null;
		try {
			conn = post(url, params);
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			// Whitespace around the body is trimmed off.
			return read(conn.getInputStream()).trim();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** 以表单方式 POST params（名,值,名,值…，UTF-8）到 url，返回已发出请求的连接，由调用者读应答并断开 */
	public static HttpURLConnection post(String url, String... params) throws IOException {
		StringBuilder form = new StringBuilder();
		// Pairs are read two at a time, so an odd last name with no value is dropped: ("a", "1",
		// "b") sends only "a=1".
		for (int i = 0; i + 1 < params.length; i += 2) {
			if (form.length() > 0) {
				form.append('&');
			}
			form.append(URLEncoder.encode(params[i], "UTF-8")).append('=')
					.append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");

		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Connecting and reading each give up after 20 seconds.
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(body);
		// Only the request body is written here. Reading the status or the body, such as the
		// getResponseCode call in doInBackground, completes the exchange.
		out.close();
		return conn;
	}

	/** 读完 in 的全部内容（UTF-8）并关闭它；in 为 null 时是空串 */
	public static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		byte[] data = new byte[1024];
		int count;
		// Reading stops when read returns 0 or -1.
		while (in != null && (count = in.read(data)) > 0) {
			buffer.write(data, 0, count);
		}
		if (in != null) {
			in.close();
		}
		return buffer.toString("UTF-8");
	}

	@Override
	protected void onPostExecute(String result) {
		// With no callback the result is thrown away.
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
