/*
 * Reports whether a new wallet lock was applied or its setup failed.
 */
package com.jaldalor.wallet.user.client.reset;

public interface SetWalletLockCallback
{
    public void onSuccess();
    public void onFailure();
}
