/*
 * Maps verification results onto the wallet security callback. A verified pattern is secure, a
 * failed or cancelled check is insecure, and a completed wallet reset is reported as an error.
 */
package com.jaldalor.wallet.user.client.reset;

class PatternVerificationAdapter implements PatternVerificationCallback
{
    final WalletLockManager owner;
    final WalletSecurityCallback callback;

    PatternVerificationAdapter(WalletLockManager owner, WalletSecurityCallback callback)
    {
        this.owner = owner;
        this.callback = callback;
    }
    @Override
    public void onVerified()
    {
        callback.onSecure();
    }
    @Override
    public void onFailed()
    {
        callback.onInsecure();
    }
    @Override
    public void onReset()
    {
        callback.onError();
    }
}
