/*
 * Result of a wallet lock check, delivered as secure, insecure or error.
 */
package com.jaldalor.wallet.user.client.reset;

public interface WalletSecurityCallback
{
    public void onSecure();
    public void onInsecure();
    public void onError();
}
