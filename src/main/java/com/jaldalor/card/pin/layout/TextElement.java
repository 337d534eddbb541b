/*
 * Parses a text entry of a layout side: an eight-byte header of x, y, font family, style, font
 * size and a three-byte color, followed by the text itself. Each range-checked header byte is
 * validated before the next is read, so the first bad field decides the error.
 */
package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvHandlerException;

public class TextElement {
	private byte x;
	private byte y;
	private byte fontFamily;
	private byte style;
	private byte fontSize;
	private int color;
	private String text;

	public TextElement(int tag, byte[] data, int offset, int length)
			throws TlvHandlerException {
		if (data == null) {
			throw new NullPointerException("data");
		}
		if (offset < 0)
			throw new IllegalArgumentException("offset is negative.");
		if (length < 0)
			throw new IllegalArgumentException("length is negative.");

		if (data.length < offset + length)
			throw new TlvHandlerException("Unexpected end of data.");

		if (length < 8) {
			throw new TlvHandlerException("Unexpected end of data.");
		}

		int index;
		int pos;

		index = 0 + offset;
		pos = 0;

		this.x = data[(index + 0)];
		if ((this.x < 0) || (this.x > 100)) {
			throw new TlvHandlerException(
					"Invalid horizontal position. Value must be between 0 and 100.");
		}
		this.y = data[(index + 1)];
		if ((this.y < 0) || (this.y > 100)) {
			throw new TlvHandlerException(
					"Invalid vertical position. Value must be between 0 and 100.");
		}
		this.fontFamily = data[(index + 2)];
		if ((this.fontFamily < 1) || (this.fontFamily > 5)) {
			throw new TlvHandlerException(
					"Invalid font family. Value must be between 1 and 5.");
		}
		// Style is stored without a range check.
		this.style = data[(index + 3)];

		this.fontSize = data[(index + 4)];
		if ((this.fontSize < 0) || (this.fontSize > 100)) {
			throw new TlvHandlerException(
					"Invalid font size. Value must be between 0 and 100.");
		}
		// Moves index to offset + 5, where the color starts.
		index += pos + 5;
		pos = 0;

		// Masking each byte with 0xFF stops sign extension: 0x12, 0x34, 0x56 gives 0x123456.
		this.color = ((data[(index + 0)] & 0xFF) << 16
				| (data[(index + 1)] & 0xFF) << 8 | data[(index + 2)] & 0xFF);

		// Decoded with the platform's default charset; length 8 gives an empty string.
		this.text = new String(data, offset + 8, length - 8);
	}

	public byte getX() {
		return this.x;
	}

	public byte getY() {
		return this.y;
	}

	public byte getFontFamily() {
		return this.fontFamily;
	}

	public byte getStyle() {
		return this.style;
	}

	public byte getFontSize() {
		return this.fontSize;
	}

	public int getColor() {
		return this.color;
	}

	public String getText() {
		return this.text;
	}
}
