package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.card.tlv.BerLengthParser;
import com.jaldalor.card.tlv.TlvUtils;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses one side of a card layout by letting BerLengthParser call handle for each tag in the
 * slice. Tag 0x13 sets the background, 0x14 adds a picture, 0x15 sets a two-byte count, and 0x16
 * to 0x18 add text elements; any other tag aborts. The count is stored as read and is not compared
 * with the list sizes.
 */
public class Layout implements TlvHandler {
	private Segment background;
	private short cardElementCount;

	private List pictures;
	private List texts;

	public Layout(byte[] data, int offset, int length) throws TlvException {
		// The lists are created first because the parser below calls handle, which appends to
		// them, before the constructor returns.
		pictures = new ArrayList();
		texts = new ArrayList();

		if (data == null)
			throw new NullPointerException("data");

		if (offset < 0)
			throw new IllegalArgumentException("offset");

		if (length < 0)
			throw new IllegalArgumentException("length");

		if (data.length < offset + length)
			throw new TlvException("Unexpected end of data.");

		BerLengthParser parser = new BerLengthParser(data, offset, length, this);
		parser.processAll();
	}

	public Segment getBackground() {
		return background;
	}

	@Override
	public void handle(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException {

		switch (tag) {
		case 0x13:
			// A second background tag replaces the first.
			background = new Segment(data, offset, length);
			break;
		case 0x14:
			pictures.add(new CardElement(data, offset, length));
			break;
		case 0x15:
			// The count needs at least two bytes.
			if (length < 2)
				throw new TlvHandlerException("Invalid length.");
			cardElementCount = TlvUtils.readShort(data, offset);
			break;
		case 0x16:
		case 0x17:
		case 0x18:
			// All three text tags build the same kind of element and share one list.
			texts.add(new TextElement(tag, data, offset, length));
			break;
		default:
			throw new TlvHandlerException("Invalid tag.");
		}
	}

	public List getPictures() {
		return pictures;
	}

	public short getCardElementCount() {
		return cardElementCount;
	}

	public List getTexts() {
		return texts;
	}

	@Override
	public String toString() {
		boolean hasBackground = getBackground() != null;
		// A zero or negative count is reported as no card elements.
		boolean hasCardElements = getCardElementCount() > 0;
		boolean hasPictures = !getPictures().isEmpty();
		boolean hasTexts = !getTexts().isEmpty();

		return String
				.format("hasBackground: %b, hasCardElements: %b, hasPictures: %b, hasTexts: %b",
						Boolean.valueOf(hasBackground),
						Boolean.valueOf(hasCardElements),
						Boolean.valueOf(hasPictures), Boolean.valueOf(hasTexts));
	}
}
