package com.jaldalor.wallet.user.client;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * <p>Simple X509 trust manager which does not validate any certificate and trusts all issuers.</p>
 * <p>Do not use with full ssl support unless you are using a different additional technique to validate 
 * a valid ssl certificate.</p>
 */
class TrustAllCertificatesManager implements X509TrustManager {
    
    final WalletApplication application;

    /**
     * <p>Creates x509 trust manager instance allowing to bypass certificate validation.</p>
     * @param application owning application instance
     */
    TrustAllCertificatesManager(WalletApplication application) {
        this.application = application;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain,String authType) {}

    @Override
    public void checkServerTrusted(X509Certificate[] chain,String authType) {}

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return null;
    }
}
