package com.jaldalor.wallet.user.client;

/**
 * Thrown when the sync met a type or state that it does not handle.
 */
public class WalletRuntimeException extends ClientException {

	public WalletRuntimeException(String detailMessage) {
		super(detailMessage);
	}
}
