/*
 * Command bound to a reader: subclasses check and parse a response into a SecureChannel, and
 * toString prefixes the description with the reader's name in brackets.
 */
package com.jaldalor.reader;

public abstract class ReaderCommand {

	private AbstractReader reader;

	public ReaderCommand(AbstractReader reader) {
		this.reader = reader;

	}

	protected abstract String getDescription();

	public abstract SecureChannel parse(byte[] response)
			throws SecureElementException;

	public abstract boolean isValid(byte[] response)
			throws SecureElementException;

	@Override
	public String toString() {
		return String.format("[%s] %s", reader.getName(), getDescription());
	}

}
