package com.jaldalor.payment.codec;

import java.io.ByteArrayOutputStream;

/**
 * Hex utils class (some specific methods) to process hex buffers. <br>
 * Works on bytes. <br>
 */
public class HexUtils {

	private static String HEX_DIGITS = "0123456789ABCDEF";
	
	/**
	 * Set the bit indicated by the bitMask, in the given byte b.<br>
	 * @param b byte value to modify
	 * @param bitMask identify the bit to set in byte b (value must be one of the bytes having only one bit to 1)
	 * @param value new value of the indicated bit (true to set the bit, false to unset it)
	 * @return modified byte
	 */
	public static byte setBit(byte b, byte bitMask, boolean value) {
		int bit = 0;
		// bitMask must have exactly one bit set; any other value throws.
		switch (bitMask) {
		case 0x01:
			bit = 0;
			break;
		case 0x02:
			bit = 1;
			break;
		case 0x04:
			bit = 2;
			break;
		case 0x08:
			bit = 3;
			break;
		case 0x10:
			bit = 4;
			break;
		case 0x20:
			bit = 5;
			break;
		case 0x40:
			bit = 6;
			break;
		// The cast is needed because a byte holding 0x80 is -128 and would not match the int 0x80.
		// Example: setBit(0x05, 0x02, true) gives 0x07.
		case (byte) 0x80:
			bit = 7;
			break;
		default:
			throw new IllegalArgumentException("Unsupported bit value: " + bitMask);
		}
		if (value)
			return (byte) ((0x01 << bit) | b);
		else
			return (byte) (~(0x01 << bit) & b);
	}

	/**
	 * Returns the hexadecimal string representation of the given buffer
	 * @param values bytes array to convert ("value" parameter must not be null)
	 * @return hexa representation of the input values bytes
	 */
	public static String toHexString(byte[] values) {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < values.length; i++) {

			byte b = values[i];
			// The shift keeps the sign, so the mask is needed: 0xA5 is -91, -91 >> 4 is -6, and -6
			// & 0x0F gives 0xA. Output is uppercase, two characters per byte.
			buffer.append(HEX_DIGITS.charAt((b >> 4) & 0x0F));
			buffer.append(HEX_DIGITS.charAt(b & 0x0F));
		}
		return buffer.toString();
	}

	/**
	 * Test the setting of the bit as described by bitMask in argument
	 */
	public static boolean isBitSet(byte b, byte bitMask) {
		// With a mask of several bits this is true only when all of them are set.
		return (b & bitMask) == bitMask;
	}

	/**
	 * Transforms an hexadecimal string to a byte array (so 1 byte per 2 hex digits)
	 * @param sHexa hexadecimal input string to be transformed (ex. 12346)
	 * @param separator if not empty, character used to split hexadecimal string before transforming it (ex. ":" for input 12:34:6 to be turned into {0x12,0x34,0x06}).
	 * @return byte described by hexa input string
	 */
	public static final byte[] parseHex(final String sHexa, String separator) {
		// separator must not be null; pass "" for none.
		if (separator.equals("")) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int i = 0;
			// Takes pairs from the left and leaves the last one or two characters for the final
			// write, so "12346" gives {0x12,0x34,0x06}. An empty string throws
			// NumberFormatException.
			for (; i + 2 < sHexa.length(); i = i + 2) {
				b.write(Integer.parseInt(sHexa.substring(i, i + 2), 16));
			}
			b.write(Integer.parseInt(sHexa.substring(i), 16));
			return b.toByteArray();
		} else {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			int last = 0;
			int index = 0;
			int offset = 0;
			do {
				offset = index + 1;
				index = sHexa.indexOf(separator, offset);
				if (index == -1) {
					b.write(Integer.parseInt(sHexa.substring(last), 16));
					break;
				}
				b.write(Integer.parseInt(sHexa.substring(last, index), 16));
				// Skips exactly one character, so the separator is treated as one character long.
				last = index + 1;
			} while (true);
			return b.toByteArray();
		}
	}

}
