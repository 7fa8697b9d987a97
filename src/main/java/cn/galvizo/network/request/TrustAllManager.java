/*
 * X509 trust manager whose client and server checks return without throwing, so no certificate
 * chain is rejected, and which reports its accepted issuers as null.
 */
package cn.galvizo.network.request;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {
	final TrustAllSocketFactory factory;

	TrustAllManager(TrustAllSocketFactory factory) {
		this.factory = factory;
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain,
			String authType) {
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain,
			String authType) {
	}

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		return null;
	}
}
