/*
 * Holds string parameters in a TreeMap, so every rendering lists them in ascending key order. It
 * renders them as a URL query string, as form pairs for a POST body, or as request header pairs.
 * add stores v.toString(), ignores a null key or value, and replaces an existing key.
 */
package cn.galvizo.network.request;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public final class RequestParams {
	private Map params = new TreeMap();

	public final RequestParams add(String k, Object v) {
		if (v != null) {
			String v_str = v.toString();
			if ((k != null) && (v_str != null)) {
				this.params.put(k, v_str);
			}
		}
		return this;
	}

	public final void clear() {
		this.params.clear();
	}

	/**
	 * Empty params give an empty string, so the URL is left unchanged. Otherwise values are
	 * encoded with URLEncoder's default-charset form but keys are not, e.g. b=2 and a="x y" give
	 * "?a=x+y&b=2".
	 */
	public final String toQueryString() {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		Iterator it = this.params.entrySet().iterator();
		while (true) {
			if (!it.hasNext()) {
				return sb.toString();
			}
			Map.Entry e = (Map.Entry) it.next();
			if (first) {
				first = false;
				sb.append('?');
			} else {
				sb.append('&');
			}
			sb.append((String) e.getKey());
			sb.append('=');
			sb.append(URLEncoder.encode((String) e.getValue()));
		}
	}

	public final List toNameValuePairs() {
		List result = new ArrayList();
		Iterator it = this.params.entrySet().iterator();
		while (true) {
			if (!it.hasNext()) {
				return result;
			}
			Map.Entry e = (Map.Entry) it.next();
			result.add(new BasicNameValuePair((String) e.getKey(),
					(String) e.getValue()));
		}
	}

	/**
	 * Same pairs as toNameValuePairs; getRequest sends them as header names and values.
	 */
	public final List toHeaderPairs() {
		List result = new ArrayList();
		Iterator i = this.params.entrySet().iterator();
	
		while (true) {
			if (!i.hasNext()) {
				return result;
			}
			Map.Entry e = (Map.Entry) i.next();
			result.add(new BasicNameValuePair((String) e.getKey(),
					(String) e.getValue()));
		}
	}
}
