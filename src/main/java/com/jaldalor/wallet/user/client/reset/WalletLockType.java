/*
 * Lock kinds, stored by ordinal, so order matters: NONE is 0 and PATTERN is 1.
 */
package com.jaldalor.wallet.user.client.reset;

public enum WalletLockType
{
    NONE, PATTERN
}
