/*
 * Runs one HTTP exchange on a worker thread and reports its stages through a CallbackHandler, with
 * an optional cache in front. run() may first answer from the cache via tryCache. It then issues a
 * GET, POST or stream read according to mode, hands the result to the subclass hooks onResponse or
 * parseStream, and writes getResult() to the cache. Finally it posts start, success or error, then
 * finish. Bit flags 1, 2, 4 and 8 steer the cache use. Subclasses read shared fields such as url,
 * params, response and fromCache. setUrl must come before the params are filled, because it clears
 * them and resets mode to GET.
 */
package cn.galvizo.network.request;

import android.net.Proxy;
import android.os.Message;

import cn.galvizo.StockUtil;
import cn.galvizo.cache.Cache;
import cn.galvizo.cache.codec.Codec;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public abstract class HttpTask implements Runnable {
	/**
	 * Timeouts in milliseconds, written into the client's parameters just before each GET or POST
	 * executes.
	 */
	public int socketTimeout = 10000;
	public int connectTimeout = 3000;
	/**
	 * Set by readResponseBody: the Content-Length when the server sends one, otherwise the number
	 * of bytes actually read.
	 */
	protected int bodyLength;
	private long elapsedTime = 0;
	private boolean done;
	private boolean fromCache = false;
	private HttpResponse response = null;
	private RequestParams headers;
	private Cache listener;
	private String url;
	private DataInputStream stream;
	private boolean stopped = false;
	private boolean cancelled;
	private boolean failed;
	// 0: GET, 1: POST, 2: stream
	private int mode = 0;
	private int refreshTime = 0;
	private CallbackHandler handler = new CallbackHandler();
	/**
	 * Default 6 sets bits 2 and 4. Bit 2 makes run skip the cache lookup. The failure fallback
	 * needs bit 2 clear, so bit 4 has no effect with this default either. Results are still
	 * written to the cache because bit 1 is clear.
	 */
	private int flags = 6;
	private RequestParams params = new RequestParams();

	/**
	 * Decodes the whole entity into a trimmed string in the given charset and records bodyLength.
	 * An IO error comes back wrapped in RuntimeException, which run's catch turns into an error
	 * message when it is thrown from onResponse.
	 */
	private String readResponseBody(String charset, HttpEntity entity) {

		String str = "";
		long len = entity.getContentLength();
		InputStream inputStream = null;

		try {
			inputStream = entity.getContent();

			// The long is cast to int, so an unknown length (-1) or a zero length takes the
			// buffering branch below.
			if ((int) len > 0) {
				// 如果返回头指定了包体长度，则优先计算包体长度。
				InputStreamReader isr = new InputStreamReader(inputStream,
						charset);

				// The buffer holds len chars, one per declared byte. A multibyte charset decodes
				// fewer chars than that, and the unfilled tail stays '\0', which trim() later
				// removes along with whitespace.
				char[] bufferChar = new char[(int) len];
				int offset = 0;
				while (true) {
					// Asks only for the space left; once offset reaches len the request is for 0
					// chars, read returns 0 and the loop ends.
					int count = isr.read(bufferChar, offset, (int) len
							- offset);

					if (count <= 0)
						break; // 结束

					offset += count;
				}
				str = new String(bufferChar);
				str = str.trim();

				bodyLength = (int) len;
			} else {
				// 如果服务器没有放回头，则计算IO流的缓存大小。
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];

				int count = 0;
				// Runs until read reports end of stream with -1; a read of 0 bytes is skipped
				// rather than ending the loop.
				while (count != -1) {
					count = inputStream.read(buffer);
					if (count <= 0)
						continue;
					stream.write(buffer, 0, count);
				}
				inputStream.close();
				stream.close();

				str = new String(stream.toByteArray(), charset);
				str = str.trim();
				bodyLength = stream.toByteArray().length;
			}
		} catch (java.lang.IllegalStateException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (java.io.IOException e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
				}
			}
		}

		return str;
	}

	/**
	 * Sends params as a UTF-8 form body with fixed Accept and User-Agent headers. Unlike
	 * getRequest, it does not copy the headers field or install NoRedirectHandler. Any failure is
	 * rethrown wrapped in Exception.
	 */
	private HttpResponse postRequest(String url, HttpClient httpClient,
			List formData) throws Exception {
		HttpPost httpPost = new HttpPost(url);

		HttpEntity entity = new UrlEncodedFormEntity(formData, "utf-8");

		applyProxy(httpClient);
		httpPost.setEntity(entity);

		try {
			httpPost.setHeader("Accept", "text/html, application/xhtml+xml, */*");
			httpPost.setHeader("User-Agent",
					"Android");


			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectTimeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), socketTimeout);

			HttpResponse response = httpClient.execute(httpPost);

			return response;

		} catch (Exception ex) {
			throw new Exception(ex);
		}
	}

	/**
	 * Sets the fixed headers first, then copies each entry of the headers field as a request
	 * header, so a same-named entry replaces the fixed value.
	 */
	private HttpResponse getRequest(String url, DefaultHttpClient httpClient) throws Exception {
		HttpGet get = new HttpGet(url);

		applyProxy(httpClient);

		try {
			get.setHeader("Accept", "text/html, application/xhtml+xml, */*");
			get.setHeader("User-Agent","Android");

			if (headers != null) {
				List pairs = headers.toHeaderPairs();
				for (int i = 0; i < pairs.size(); i++) {
					NameValuePair p = (NameValuePair) pairs.get(i);
					get.setHeader(p.getName(), p.getValue());
				}
			}

			// 设置连接超时和 Socket 超时
			HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), connectTimeout);
			HttpConnectionParams.setSoTimeout(httpClient.getParams(), socketTimeout);

			// With redirects refused, a 3xx comes back as the response itself, and readBody
			// returns an empty string for it.
			httpClient.setRedirectHandler(new NoRedirectHandler(this));
			HttpResponse response = httpClient.execute(get);

			return response;

		} catch (Exception ex) {
			String u = this.url;

			throw new Exception(ex);
		}
	}

	/**
	 * Builds the client used for POST: HTTP/1.1, UTF-8 content charset, a thread-safe connection
	 * manager, and schemes for http on 80 and https on 443 with the default SSL socket factory. If
	 * any step throws, a plain DefaultHttpClient is returned instead.
	 */
	private static HttpClient createClient() {
		DefaultHttpClient client = null;
		// 由于HttpsURLConnection 释放连接的问题，故采用DefaultHttpClient实现https请求
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			client = new DefaultHttpClient();

		}
		return client;
	}

	/**
	 * Message.obtain reuses pooled messages; the callback runs later on the handler's thread
	 * rather than on the thread calling this.
	 */
	private void sendMessage(int code, Object data) {
		if (handler != null) {
			Message msg = Message.obtain(handler, code, data);
			handler.sendMessage(msg);
		}
	}

	/**
	 * Sets the system default proxy on the client only when one is configured and
	 * StockUtil.isNetworkConnected() returns false; otherwise the client's route is left as it is.
	 */
	private static void applyProxy(HttpClient httpClient) {

		String proxyHost = Proxy.getDefaultHost();
		if (proxyHost != null && !StockUtil.isNetworkConnected()) {
			HttpHost proxy = new HttpHost(proxyHost, Proxy.getDefaultPort());
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY,
					proxy);
		}
	}

	private boolean hasFlag(int flag) {
		// Bit test on flags. For example, ImageLoader's 252 (binary 11111100) has bits 4 and 8 set
		// and bits 1 and 2 clear.
		return (flags & flag) != 0;
	}

	/**
	 * Looks up getRequestKey() in the cache. A non-null entry marks the task done and from cache,
	 * hands the entry to onCacheHit and posts success. It posts no start or finish, and a null
	 * cache or codec counts as a miss.
	 */
	private boolean tryCache(Cache cache, Codec bodyCodec) {
		Object result = null;
		if (cache != null && bodyCodec != null) {
			result = cache.get(getRequestKey(), bodyCodec);
		}
		if (result != null) {
			this.fromCache = true;
			this.onCacheHit(result);
			this.done = true;
			sendMessage(2, this); // success
			return true;
		}
		return false;
	}

	/**
	 * Also empties the current params object and resets mode to GET, so params must be added after
	 * the URL is set.
	 */
	public final HttpTask setUrl(String url) {
		this.url = url;
		this.params.clear();
		this.mode = 0;
		return this;
	}

	public final void setListener(Cache listener) {
		this.listener = listener;
	}

	/**
	 * A null argument is replaced by an empty instance, so getParams and getRequestKey never see
	 * null from here.
	 */
	public final void setParams(RequestParams params) {
		this.params = params == null ? new RequestParams() : params;
	}

	protected abstract void onCacheHit(Object data);

	public final void setSuccessCallback(Object callbackObject,
			String callbackMethod) {
		this.handler.setSuccessCallback(new MethodCallback(callbackObject,
				callbackMethod));
	}

	protected abstract void onResponse(HttpResponse response);

	protected abstract boolean parseStream(DataInputStream stream)
			throws IOException;

	protected abstract Codec getRequestBody();

	/**
	 * Only status 200 reads the entity; every other status, 302 included, yields an empty string
	 * and leaves the entity unread.
	 */
	public final String readBody(HttpResponse response) {
		int status = response.getStatusLine().getStatusCode();

		// 获取指定Header信息，所有出现的Header
		Header[] headers = response.getHeaders("Content-Type");
		// 从 Content-Type 中读取编码，默认 UTF-8
		String contentType = "UTF-8";
		// Takes everything after "charset=" in the header's text, e.g. "Content-Type: text/html;
		// charset=utf-8" gives "utf-8". When several headers carry a charset the last one wins,
		// and a bare "charset=" at the end is ignored.
		for (int j = 0; j < headers.length; j++) {
			Header h = headers[j];
			if (h != null) {
				String val = h.toString();
				int index = val.indexOf("charset=");
				if (index >= 0 && index + 8 < val.length()) {

					contentType = h.toString().substring(index + 8,
							val.length());
				}
			}
		}

		switch (status) {
		case 200:
			return readResponseBody(contentType, response.getEntity());
		case 302:
			return "";
		default:
			return "";
		}
	}

	public final void setRefreshTime(int refreshTime) {
		this.refreshTime = refreshTime;
	}

	public final void setErrorCallback(Object callbackObject,
			String callbackMethod) {
		this.handler.setErrorCallback(new MethodCallback(callbackObject,
				callbackMethod));
	}

	protected abstract Object getResult();

	public final void setFlags(int flags) {
		this.flags = flags;
	}

	public final void setStartCallback(Object callbackObject,
			String callbackMethod) {
		this.handler.setStartCallback(new MethodCallback(callbackObject,
				callbackMethod));
	}

	public String getRequestKey() {
		if (params != null) {
			return (url + params.toQueryString()).replaceAll("[^0-9^a-z^A-Z]",
					"");
		} else
			return url.replaceAll("[^0-9^a-z^A-Z]", "");
	}

	public final int getRefreshTime() {
		return refreshTime;
	}

	public final boolean isStopped() {
		return stopped;
	}

	public final void stop() {
		this.stopped = true;
	}

	public final RequestParams getParams() {
		return params;
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final String getUrl() {
		return url;
	}

	public final boolean isFromCache() {
		return fromCache;
	}

	/**
	 * Cache-only lookup with no network request; on a hit it posts success just as run does.
	 */
	public final void checkCache() {
		Codec bodyCodec = getRequestBody();
		tryCache(listener, bodyCodec);
	}

	public final long getElapsedTime() {
		return elapsedTime;
	}

	@Override
	public void run() {
		if (cancelled) {
			return;
		}
		Codec bodyCodec = getRequestBody();
		Object result;
		Cache cache = listener;
		// flag 2 skips the cache lookup; flag 8 skips the request after a cache hit
		if (hasFlag(2) || !tryCache(cache, bodyCodec)
				|| !hasFlag(8)) {
			// The request runs when the lookup is skipped, the lookup misses, or bit 8 is clear.
			// With 252, a hit ends the run after its success message. Without bit 8, a hit posts
			// success and the request then posts success again.
			sendMessage(0, this); // start

			try {
				long start = System.currentTimeMillis();

				switch (this.mode) {
				case 0: // GET
					String getUrl = this.url + params.toQueryString();
					// GET uses a fresh client whose connection manager is shut down once
					// onResponse returns, so onResponse must read the entity before returning.
					DefaultHttpClient getClient = new DefaultHttpClient();
					try {
						this.response = getRequest(getUrl, getClient);
						// elapsedTime covers the request up to the response and is updated only
						// for GET.
						this.elapsedTime = System.currentTimeMillis() - start;
						this.fromCache = false;
						this.onResponse(this.response);
					} finally {
						getClient.getConnectionManager().shutdown();
					}
					break;
				case 1: // POST
					// POST uses a client from createClient and leaves elapsedTime unchanged.
					this.response = postRequest(this.url, createClient(),
							this.params.toNameValuePairs());
					this.fromCache = false;
					this.onResponse(this.response);
					break;
				case 2: // stream
					String u = this.url;
					stream = null;
					this.fromCache = false;
					this.parseStream(this.stream);
					break;
				}

				// flag 1 disables writing the result to the cache
				if (!hasFlag(1)) {
					if ((cache != null) && (bodyCodec != null)) {
						// getResult is read after onResponse or parseStream, so subclasses must
						// have built it by then. It is stored under the same key that tryCache
						// reads.
						result = this.getResult();
						cache.put(this.getRequestKey(), result, bodyCodec);
					}
				}
				sendMessage(2, this); // success
			} catch (Exception ex) {
				// Any exception from the request or the hooks ends up here, including the
				// RuntimeException from readResponseBody.
				String u = this.url;
				ex.printStackTrace();

				// flag 4 falls back to cached data when the request fails
				if (hasFlag(4)
						&& (!hasFlag(2))) {
					// A successful fallback has already posted success, so only finish follows and
					// the error path is skipped.
					if (tryCache(cache, bodyCodec)) {
						sendMessage(1, this); // finish
						return;
					}
				}

				this.done = true;
				this.failed = true;
				sendMessage(3, this); // error
			}

			// Finish follows both success and error, but not a cache hit that skipped the request.
			sendMessage(1, this); // finish
		}
	}
}
