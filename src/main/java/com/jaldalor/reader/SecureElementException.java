/*
 * Checked exception that carries an ErrorCode alongside the message and optional cause, so callers
 * can branch on getErrorCode.
 */
package com.jaldalor.reader;

public class SecureElementException extends Exception {

	private ErrorCode errorCode;

	public SecureElementException(ErrorCode errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public SecureElementException(ErrorCode errorCode, String message,
			Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}
}
