/*
 * Implements the platform X509TrustManager with client and server check methods whose bodies are
 * empty, so each returns normally whatever chain it gets. It keeps a reference to the factory that
 * created it.
 */
package cn.galvizo.bargain;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

final class TrustAllManager implements X509TrustManager {


    final TrustAllSocketFactory owner;


    TrustAllManager(TrustAllSocketFactory owner) {
        this.owner = owner;
    }


    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {

    }


    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) {

    }


    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

}
