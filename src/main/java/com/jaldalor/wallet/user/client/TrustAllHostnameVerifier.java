package com.jaldalor.wallet.user.client;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier which delegates to the platform's default hostname verifier.
 *
 */
class TrustAllHostnameVerifier implements javax.net.ssl.HostnameVerifier {
    
    final WalletApplication walletApp;

    /** The default verifier, captured on construction so that registering this instance as default causes no recursion. */
    private final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
    
    /**
     * Constructor.
     * @param walletApp
     */
    TrustAllHostnameVerifier(final WalletApplication walletApp) {
        this.walletApp = walletApp;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates to the verifier that was the default when this instance was built. A default
        // set later, including this instance, is never consulted.
        return defaultVerifier.verify(hostname, session);
    }

}
