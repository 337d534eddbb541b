/*
 * Outcome of checking the lock pattern: verified, failed, or wallet reset.
 */
package com.jaldalor.wallet.user.client.reset;

public interface PatternVerificationCallback
{
    public void onVerified();
    public void onFailed();
    public void onReset();
}
