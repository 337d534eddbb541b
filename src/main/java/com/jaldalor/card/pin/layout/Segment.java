/*
 * Parses a background from a TLV slice: the first byte is a type from 1 to 4, and the rest is
 * copied as payload.
 */
package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvHandlerException;

public class Segment {
	private byte type;
	private byte[] data;

	public Segment(byte[] data, int offset, int length)
			throws TlvHandlerException {
		if (data == null) {
			throw new NullPointerException("data");
		}
		if (offset < 0)
			throw new IllegalArgumentException("offset is negative.");
		if (length < 0)
			throw new IllegalArgumentException("length is negative.");

		// An empty value is rejected because the type byte is required.
		if (length < 1) {
			throw new TlvHandlerException("Unexpected end of data.");
		}

		int index;
		int pos;

		// type
		index = offset + 0;
		pos = 0;

		type = data[index];

		if (type < 1 || type > 4) {
			throw new TlvHandlerException(
					"Invalid type. Value must be between 1 and 4.");
		}

		// data
		index = offset + 1;
		pos = 0;

		// Length 5 gives a 4-byte payload starting at offset + 1.
		this.data = new byte[length - 1];
		System.arraycopy(data, index, this.data, pos, this.data.length);
	}

	public byte getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}
}
