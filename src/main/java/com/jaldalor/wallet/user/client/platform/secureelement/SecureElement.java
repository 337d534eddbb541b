package com.jaldalor.wallet.user.client.platform.secureelement;

import com.jaldalor.wallet.user.client.WalletException;

/**
 * Adds disconnect and an availability check on raw AID bytes to the ApduConnection contract.
 */
public interface SecureElement extends com.jaldalor.payment.selector.SecureElementConnection {

    /**
     * If a connection is open, closes it and shuts down the secure element manager.
     */
    void disconnect();


    /**
     * Check if the SE application with the given AID is available.
     *
     * @param aid          the AID to check, not null
     * @return true if the the SE application is available
     * @throws NullPointerException if the AID is null
     * @throws WalletException if the availability could not be determined
     */
    boolean isSEApplicationAvailable(byte[] aid)throws WalletException;
}
