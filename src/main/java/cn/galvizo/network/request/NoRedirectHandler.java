/*
 * Redirect policy that refuses every redirect: isRedirectRequested returns false, so HttpClient
 * hands the 3xx response back unchanged and never needs a location.
 */
package cn.galvizo.network.request;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.RedirectHandler;
import org.apache.http.protocol.HttpContext;

final class NoRedirectHandler implements RedirectHandler {
	final HttpTask task;

	NoRedirectHandler(HttpTask task) {
		this.task = task;
	}

	@Override
	public final URI getLocationURI(HttpResponse response, HttpContext context) {
		return null;
	}

	@Override
	public final boolean isRedirectRequested(HttpResponse response,
			HttpContext context) {
		return false;
	}
}
