/*
 * Entry points for checking the wallet lock before access and for changing the lock type; both
 * report through callbacks.
 */
package com.jaldalor.wallet.user.client.reset;

import android.content.Context;

public interface WalletLockService
{
    public void checkWalletLock(Context context, WalletSecurityCallback walletSecurityCheckCallback);
    public void setWalletLock(Context context, WalletLockType pattern, SetWalletLockCallback setWalletLockCallback);
}
