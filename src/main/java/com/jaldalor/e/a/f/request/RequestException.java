/*
 * Checked exception thrown by request processing, with an optional underlying cause.
 */
package com.jaldalor.e.a.f.request;

public class RequestException extends Exception {
	public RequestException(String message) {
		super(message);
	}

	public RequestException(String message, Throwable cause) {
		super(message, cause);
	}
}
