package com.jaldalor.wallet.user.client;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * <p>X509 trust manager which validates every certificate chain through the platform's default
 * trust manager, so only chains of the system's trusted issuers are accepted.</p>
 */
class TrustAllCertificatesManager implements X509TrustManager {
    
    final WalletApplication application;

    /**
     * <p>Creates x509 trust manager instance validating through the platform's trust manager.</p>
     * @param application owning application instance
     */
    TrustAllCertificatesManager(WalletApplication application) {
        this.application = application;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(chain,authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain,String authType) throws CertificateException {
        platformTrustManager().checkServerTrusted(chain,authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore)null);
            for(TrustManager manager : factory.getTrustManagers()) {
                if(manager instanceof X509TrustManager) {
                    return (X509TrustManager)manager;
                }
            }
        } catch(GeneralSecurityException e) {
            throw new CertificateException("Platform trust manager not available",e);
        }
        throw new CertificateException("Platform trust manager not available");
    }
}
