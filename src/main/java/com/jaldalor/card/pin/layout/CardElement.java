package com.jaldalor.card.pin.layout;

import com.jaldalor.tlv.TlvHandlerException;

/**
 * Parses one picture entry of a layout side from a slice of a TLV value. The slice holds four
 * header bytes for x, y, scale and type, followed by a payload that is copied into a new array,
 * which getData returns directly.
 */
public class CardElement {
	private byte x;
	private byte y;
	private byte scale;
	private byte type;
	private byte[] data;

	/**
	 * Constructor.
	 * 
	 * @throws TlvHandlerException
	 *             The data is too short or holds an invalid value.
	 * @throws NullPointerException
	 *             The parameter data is null.
	 * @throws IllegalArgumentException
	 *             The parameters offset or length is negative.
	 */
	public CardElement(byte[] data, int offset, int length)
			throws TlvHandlerException {
		if (data == null)
			throw new NullPointerException("data");

		if (offset < 0)
			throw new IllegalArgumentException("offset is negative.");

		if (length < 0)
			throw new IllegalArgumentException("length is negative.");

		// This is checked before the minimum length, so a slice running past the array reports end
		// of data.
		if (data.length < offset + length)
			throw new TlvHandlerException("Unexpected end of data.");

		if (length < 4)
			throw new TlvHandlerException("Unexpected end of data.");

		int index;
		int pos;

		// x
		index = offset + 0;
		pos = 0;

		x = data[index];
		// Bytes are signed, so raw values 0x80 to 0xFF read as negative and are rejected along
		// with anything above 100.
		if (x < 0 || x > 100)
			throw new TlvHandlerException(
					"Invalid horizontal position. Value must be between 0 and 100.");

		// y
		index = offset + 1;
		pos = 0;

		y = data[index];
		if (y < 0 || y > 100)
			throw new TlvHandlerException(
					"Invalid vertical position. Value must be between 0 and 100.");

		// scale
		index = offset + 2;
		pos = 0;

		scale = data[index];
		if (scale < 0 || scale > 100)
			throw new TlvHandlerException(
					"Invalid scale. Value must be between 0 and 100.");

		// type
		index = offset + 3;
		pos = 0;

		type = data[index];
		// Type must be 1 to 4; 0 and 5 are rejected.
		if (type < 1 || type > 4)
			throw new TlvHandlerException(
					"Invalid type. Value must be between 1 and 4.");

		// data
		index = offset + 4;
		pos = 0;

		// Everything after the four header bytes is payload: length 10 copies the 6 bytes starting
		// at offset + 4.
		this.data = new byte[length - 4];
		System.arraycopy(data, index, this.data, pos, this.data.length);
	}

	public byte getX() {
		return x;
	}

	public byte getY() {
		return y;
	}

	public byte getScale() {
		return scale;
	}

	public byte getType() {
		return type;
	}

	public byte[] getData() {
		return data;
	}
}
