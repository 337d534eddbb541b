package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.FciTemplate;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

/**
 * The Class FciTemplateCallback.
 */
class FciTemplateCallback implements TlvHandler {

	/** The owner. */
	final FciTemplateParser owner;

	/**
	 * Instantiates a new fci template callback.
	 * 
	 * @param parser
	 *            the parser
	 */
	FciTemplateCallback(FciTemplateParser parser) {
		this.owner = parser;
	}

	/**
	 * Handles the processing of a TLV for the FciTemplateCallback-class.
	 * 
	 * @param tag
	 *            the tag
	 * @param data
	 *            the data
	 * @param offset
	 *            the offset
	 * @param length
	 *            the length
	 * @throws TlvHandlerException
	 *             the tlv handler exception
	 */
	@Override
	public void handle(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException {
		// Only the FCI template tag (0x6F) is accepted
		if (tag != 0x6F) {
			// Any other tag aborts the whole parse; the message shows the tag in decimal.
			throw new TlvHandlerException("Invalid tag: " + tag);
		}

		PpseTemplateParserFactory factory = new PpseTemplateParserFactory();
		try {
			// Writes the owner's field directly, so a later 0x6F tag replaces an earlier one.
			owner.fciTemplate = new FciTemplate(data, offset, length, factory);
		} catch (TlvException e) {
			throw new TlvHandlerException(e);
		}
	}
}
