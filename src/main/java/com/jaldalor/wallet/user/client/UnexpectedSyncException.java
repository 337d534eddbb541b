package com.jaldalor.wallet.user.client;

/**
 * Thrown when a sync step failed with an error that is neither a ClientException nor a WalletException.
 */
public class UnexpectedSyncException extends ClientException {

	public UnexpectedSyncException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
