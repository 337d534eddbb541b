/*
 * FciTemplateCallback passes this factory to FciTemplate, so the template's nested data is built
 * as FciData. It first checks that the byte range fits the array.
 */
package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.TlvObject;
import com.jaldalor.apdu.TlvParserFactory;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.card.fci.FciData;

/**
 * The Class PpseTemplateParserFactory.
 */
class PpseTemplateParserFactory implements TlvParserFactory {

	/**
	 * Instantiates a new ppse template parser factory.
	 */
	PpseTemplateParserFactory() {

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

		return new FciData(data, offset, length);
	}
}
