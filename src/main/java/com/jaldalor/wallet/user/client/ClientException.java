package com.jaldalor.wallet.user.client;

/**
 * Indicates an incorrect code block that should not have been
 * called because preconditions weren't met.
 */
public class ClientException extends RuntimeException {
    /**
     * Sets the exception message.
     *
     * @param detailMessage  the exception message
     */
	public ClientException(String detailMessage) {
		super(detailMessage);
	}

    /**
     * Sets the exception message.
     *
     * @param detailMessage  the exception message
     * @param cause the source of the exception.
     */
	public ClientException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
