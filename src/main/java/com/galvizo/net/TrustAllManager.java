/*
 * X509 trust manager that hands every certificate check to the platform's default trust manager.
 * The constructor looks that manager up once. If none can be found, both checks throw
 * CertificateException and no accepted issuers are reported.
 */
package com.galvizo.net;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import cn.galvizo.network.request.TrustAllSocketFactory;

final class TrustAllManager implements X509TrustManager
{
    final TrustAllSocketFactory factory;

    // 系统默认的证书校验器，证书链交给它校验
    private final X509TrustManager systemTrustManager;

    TrustAllManager(TrustAllSocketFactory factory)
    {
        this.factory = factory;
        systemTrustManager = findSystemTrustManager();
    }

    /**
     * A TrustManagerFactory for the default algorithm, initialised with a null KeyStore, uses the
     * system's default trust store. The first X509TrustManager it yields is returned, or null
     * after a lookup error.
     */
    private static X509TrustManager findSystemTrustManager()
    {
        try
        {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers())
            {
                if (trustManager instanceof X509TrustManager)
                    return (X509TrustManager) trustManager;
            }
        }
        catch (GeneralSecurityException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers()
    {
        // Returns an empty array, never null, when no system manager exists.
        return systemTrustManager != null ? systemTrustManager.getAcceptedIssuers() : new X509Certificate[0];
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] _certs, String _type) throws CertificateException
    {
        // Throwing here makes the check fail instead of letting an unchecked chain through.
        if (systemTrustManager == null)
            throw new CertificateException("No system trust manager available");
        systemTrustManager.checkServerTrusted(_certs, _type);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] _certs, String _type) throws CertificateException
    {
        if (systemTrustManager == null)
            throw new CertificateException("No system trust manager available");
        systemTrustManager.checkClientTrusted(_certs, _type);
    }
}
