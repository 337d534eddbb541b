/*
 * Checked exception a TlvHandler throws to stop parsing; TlvParser wraps it in TlvException.
 */
package com.jaldalor.tlv;

public class TlvHandlerException extends Exception {
	public TlvHandlerException() {
		super();
	}

	public TlvHandlerException(String message) {
		super(message);
	}

	public TlvHandlerException(Exception e) {
		super(e);
	}
}
