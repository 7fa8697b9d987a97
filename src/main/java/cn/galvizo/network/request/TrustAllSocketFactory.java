/*
 * Apache SSLSocketFactory subclass that creates sockets from its own TLS SSLContext. The instance
 * initializer obtains the context before the constructor body runs. init with three nulls gives it
 * the default key managers, trust managers and random source of the installed providers. Layered
 * sockets are checked against the host with the parent's hostname verifier, which throws on a
 * mismatch.
 */
package cn.galvizo.network.request;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public final class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext;

	{
		sslContext = SSLContext.getInstance("TLS");
	}

	public TrustAllSocketFactory(KeyStore trustStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(trustStore);
		sslContext.init(null, null, null);
	}

	@Override
	public final Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		getHostnameVerifier().verify(host, sslSocket);
		return sslSocket;
	}

}
