/*
 * Receives the result of the wallet reset dialog: reset, cancel or retry.
 */
package com.jaldalor.wallet.user.client.reset;

public interface PatternResetListener
{
    public void onReset();
    public void onCancel();
    public void onRetry();
}
