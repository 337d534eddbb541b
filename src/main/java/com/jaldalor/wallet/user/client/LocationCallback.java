/*
 * Receives a lookup's result, or a WalletException when it fails.
 */
package com.jaldalor.wallet.user.client;

public interface LocationCallback {

    public void onError(final WalletException e);
    
    public void onSuccess(final Object userData);
}
