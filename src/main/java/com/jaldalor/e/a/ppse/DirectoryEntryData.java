package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.TlvObject;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

/**
 * The Class DirectoryEntryData.
 */
public class DirectoryEntryData extends TlvObject {

	/** The version. */
	byte version;

	/** The indicator. */
	byte indicator;

	/**
	 * Instantiates a new directory entry data.
	 * 
	 * @param data
	 *            the data
	 * @param offset
	 *            the offset
	 * @param length
	 *            the length
	 * @throws TlvException
	 *             the TLV exception
	 */
	public DirectoryEntryData(byte[] data, int offset, int length)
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
		if (data.length < offset + length) {
			throw new IllegalArgumentException(
					"length exceeds the length of the data.");
		}

		// The callback fills version and indicator as tags are read; a missing tag leaves its
		// field 0.
		TlvParser parser = new TlvParser(data, offset, length,
				new DirectoryEntryCallback(this));
		parser.processAll();

		// Keeps its own copy of exactly the parsed bytes, so later changes to data do not reach
		// it.
		encoded = new byte[length];
		System.arraycopy(data, offset, encoded, 0, length);
	}

	/**
	 * Gets the indicator.
	 * 
	 * @return the indicator
	 */
	public byte getIndicator() {
		return indicator;
	}
}
