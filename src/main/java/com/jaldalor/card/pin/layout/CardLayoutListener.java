/*
 * Handles the outermost elements of a layout definition. It rejects any tag other than 57159 and
 * 57098, then parses that element's value with the owning CardLayout as handler, wrapping parse
 * failures in TlvHandlerException.
 */
package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.card.tlv.BerLengthParser;

class CardLayoutListener implements TlvHandler {
	final CardLayout owner;

	CardLayoutListener(CardLayout owner) {
		this.owner = owner;
	}

	@Override
	public void handle(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException {
		if ((tag != 57159) && (tag != 57098)) {
			throw new TlvHandlerException("Invalid tag '" + tag
					+ "'. Expected was '57159 or 57098' (CLD).");
		}

		BerLengthParser parser = new BerLengthParser(data, offset, length,
				this.owner);

		try {
			parser.processAll();
		} catch (TlvException ex) {
			throw new TlvHandlerException(ex);
		}
	}
}
