/*
 * Wraps one Apache DefaultHttpClient with 60-second connect and read timeouts, sent through the
 * system's default proxy when one is set. Callers run requests with execute, read bodies with
 * readBody, and finish with close, which shuts down the connection manager.
 */
package com.galvizo.trade.network;

import android.content.Context;
import android.net.Proxy;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 资源下载用的HttpClient, 超时60秒, 有系统代理(wap)时走代理
 */
public final class HttpClientWrapper {

	private DefaultHttpClient client = null;

	public HttpClientWrapper(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 60000);
		HttpConnectionParams.setSoTimeout(params, 60000);
		client = new DefaultHttpClient(params);
		String proxyHost = Proxy.getDefaultHost();
		// A null or empty proxy host means no proxy is set, so requests go direct.
		if (proxyHost != null && proxyHost.length() > 0) {
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					new HttpHost(proxyHost, Proxy.getDefaultPort()));
		}
	}

	public final HttpResponse execute(HttpUriRequest request) throws IOException {
		return client.execute(request);
	}

	public final void close() {
		// The client is cleared after shutdown so that a second close does nothing; execute is
		// only usable before close.
		if (client != null) {
			client.getConnectionManager().shutdown();
			client = null;
		}
	}

	/**
	 * 读取应答内容为字符串(UTF-8), 无内容时返回""
	 */
	public static String readBody(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return "";
		}
		InputStream in = entity.getContent();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		try {
			// Copies the stream in 1 KB chunks until read returns -1, and closes it even if
			// reading throws.
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
		} finally {
			in.close();
		}
		// Decodes the body as UTF-8, whatever charset the response declares.
		return new String(out.toByteArray(), "UTF-8");
	}
}
