package com.jaldalor.wallet.user.client;

/**
 * Thrown when a network state or setting has a value that the code does not handle.
 */
public class UnexpectedStateException extends ClientException {

	public UnexpectedStateException(String detailMessage) {
		super(detailMessage);
	}
}
