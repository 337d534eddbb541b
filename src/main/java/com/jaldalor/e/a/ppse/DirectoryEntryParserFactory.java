/*
 * Builds a DirectoryEntryData from a byte range after checking that the range lies within the
 * array. The new object parses that range as TLV and keeps its own copy of those bytes.
 */
package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.TlvObject;
import com.jaldalor.apdu.TlvParserFactory;
import com.jaldalor.tlv.TlvException;

/**
 * The Class DirectoryEntryParserFactory.
 */
public class DirectoryEntryParserFactory implements TlvParserFactory {

	/**
	 * Instantiates a new directory entry parser factory.
	 */
	public DirectoryEntryParserFactory() {

	}

	/* (non-Javadoc)
	 * @see com.jaldalor.apdu.TlvParserFactory#create(byte[], int, int)
	 */
	@Override
	public TlvObject create(byte[] data, int offset, int length)
			throws TlvException {
		if (data == null) {
			throw new NullPointerException("data");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is negative.");
		}
		if (length < 0) {
			throw new IllegalArgumentException("length is negative.");
		}
		// Example: a 10-byte array with offset 8 and length 3 is rejected, since 10 < 11.
		if (data.length < offset + length) {
			throw new IllegalArgumentException(
					"length exceeds the length of the data.");
		}

		// The DirectoryEntryData constructor repeats these range checks itself.
		return new DirectoryEntryData(data, offset, length);
	}
}
