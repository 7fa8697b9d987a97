/*
 * Adapts the Apache HTTP SSLSocketFactory so that sockets come from a separately held TLS
 * SSLContext rather than from the parent class. The constructor hands the key store to the parent
 * and then initializes the context. Both createSocket overrides delegate to that context's socket
 * factory, so the context must be initialized before any socket is requested.
 */
package cn.galvizo.bargain;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;

import org.apache.http.conn.ssl.SSLSocketFactory;

@SuppressWarnings("deprecation")
public final class TrustAllSocketFactory extends SSLSocketFactory {

    /**
     * Runs after the parent constructor returns and before init; a missing TLS provider surfaces
     * as the NoSuchAlgorithmException the constructor declares.
     */
    SSLContext sslContext = SSLContext.getInstance("TLS");


    public TrustAllSocketFactory(KeyStore keyStore) throws KeyManagementException, KeyStoreException,
            NoSuchAlgorithmException, UnrecoverableKeyException {
        super(keyStore);

        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        sslContext.init(null, null, null);
    }


    @Override
    public final Socket createSocket() throws IOException {
        return this.sslContext.getSocketFactory().createSocket();
    }


    @Override
    public final Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        return this.sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
    }
}
