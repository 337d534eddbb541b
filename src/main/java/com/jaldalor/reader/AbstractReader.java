/*
 * Reader base: SecureElementManager gathers getChannels results and calls disconnect on shutdown.
 */
package com.jaldalor.reader;

import java.util.LinkedList;

public abstract class AbstractReader {

	protected abstract String getName();
	
	public abstract LinkedList getChannels();
	
	protected abstract void disconnect();
}
