package com.jaldalor.wallet.user.client;

/**
 * Thrown when an upload failed with an error that is neither a ClientException nor a WalletException.
 */
public class UnhandledException extends ClientException {

	public UnhandledException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
