/*
 * Closeable channel that sends a command, optionally checking status, and returns response bytes.
 */
package com.jaldalor.reader;

import java.io.Closeable;

public abstract class SecureChannel implements Closeable {

	public abstract byte[] transmit(byte[] command, boolean checkStatus)
			throws SecureElementException;

	public abstract byte[] getResponse();

}
