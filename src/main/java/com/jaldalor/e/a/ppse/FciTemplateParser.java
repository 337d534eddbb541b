package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.FciTemplate;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.card.tlv.BerLengthParser;

/**
 * This class wraps around a FCITemplate.
 */
public class FciTemplateParser {

	/** The fci template. */
	FciTemplate fciTemplate;

	/**
	 * Instantiates a new fci template parser.
	 * 
	 * @param data
	 *            the data
	 */
	public FciTemplateParser(byte[] data) {
		if (data == null) {
			throw new NullPointerException("data");
		}

		// The whole array is parsed, and the callback stores the template in fciTemplate.
		BerLengthParser parser = new BerLengthParser(data, 0, data.length,
				new FciTemplateCallback(this));

		try {
			parser.processAll();
		} catch (TlvException e) {
			throw new IllegalArgumentException("TLV Parsing exception.", e);
		}

		// Still null if no tag reached the callback, and construction fails then.
		if (fciTemplate == null) {
			throw new IllegalArgumentException("FCI template is missing in "
					+ "get template response.");
		}
	}

	/**
	 * Returns the FciTemplate wrapped by the FciTemplateParser.
	 * 
	 * @return the fci template
	 */
	public FciTemplate getFciTemplate() {
		return fciTemplate;
	}
}
