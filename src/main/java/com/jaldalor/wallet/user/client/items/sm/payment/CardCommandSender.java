/*
 * Contract for sending a command byte array with a require value and a password flag, returning a
 * CardAccess or failing with WalletException.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.wallet.user.client.WalletException;

interface CardCommandSender {
    public CardAccess sendCommand(byte []command, Integer require, boolean isPasswordSafe) throws WalletException;
}
