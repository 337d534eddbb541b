/*
 * Checks an entered pattern given as bytes and locks the session; both calls may throw
 * WalletException.
 */
package com.jaldalor.wallet.user.client.shell;

import com.jaldalor.wallet.user.client.WalletException;

public interface PatternVerifier {

	public boolean verifyPattern(byte[] pattern) throws WalletException;

	public void lockSession() throws WalletException;

}
