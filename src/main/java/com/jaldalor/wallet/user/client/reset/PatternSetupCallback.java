/*
 * Tells the caller whether a new lock pattern was confirmed and saved, or was cancelled.
 */
package com.jaldalor.wallet.user.client.reset;

public interface PatternSetupCallback
{
    public void onConfirmed();
    public void onCancelled();
}
