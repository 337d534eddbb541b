package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.card.tlv.BerLengthParser;

/**
 * Parses a card layout definition in two levels. The outer parser hands each top-level element to
 * CardLayoutListener, which parses its value again with this object as handler, so handle sees the
 * inner tags. Only after all parsing does the constructor require version 1 or 2 and a front side.
 */
public class CardLayout implements TlvHandler {
	private byte version;
	/**
	 * Stays 1 when no orientation tag appears.
	 */
	private byte orientation = 1;

	private Layout front;
	private Layout back;

	public CardLayout(byte[] data) throws TlvException {
		if (data == null)
			throw new NullPointerException("data");
		BerLengthParser parser = new BerLengthParser(data, 0, data.length,
				new CardLayoutListener(this));
		parser.processAll();

		// A missing version tag leaves version at 0, which fails here.
		if (!((this.version == 1) || (this.version == 2))) {
			throw new TlvException(
					"Invalid CLD version. Expected was '1' or '2'.");
		}
		if (this.front == null)
			throw new TlvException("Missing front side in CLD.");
	}

	public byte getVersion() {
		return version;
	}

	@Override
	public void handle(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException {
		switch (tag) {
		case 0x1:
			try {
				// A repeated side tag replaces the earlier Layout.
				front = new Layout(data, offset, length);
			} catch (TlvException ex) {
				throw new TlvHandlerException(ex);
			}
			break;
		case 0x2:
			try {
				back = new Layout(data, offset, length);
			} catch (TlvException ex) {
				throw new TlvHandlerException(ex);
			}
			break;
		// Tag 0x10 is accepted and skipped.
		case 0x10:
			break;
		case 0x11:
			if (length < 1)
				throw new TlvHandlerException("Empty version in CLD.");
			// Only the first byte of the value is used.
			version = data[offset];
			break;
		case 0x12:
			if (length < 1)
				throw new TlvHandlerException("Empty orientation in CLD.");
			orientation = data[offset];
			break;
		default:
			throw new TlvHandlerException("Invalid tag '" + tag
					+ "' while parsing CLD.");
		}
	}

	public byte getOrientation() {
		return orientation;
	}

	public Layout getFront() {
		return front;
	}

	public Layout getBack() {
		return back;
	}
}
