/*
 * Splits shorts into bytes and reads two-byte values in either byte order.
 */
package com.jaldalor.payment.codec;

/**
 * Extract bytes from short and read short bytes
 *
 */
public class ShortBytes {

	
	/**
	 * top picks the high byte: 0x1234 gives 0x12, otherwise 0x34.
	 */
	public static byte getShortByte(short l, boolean top) {
		if (top)
			return (byte) ((l >> 8) & 0xFF);
		else
			return (byte) (l & 0xFF);
	}
	
	/**
	 * {0x12, 0x34} reads as 0x1234 big-endian or 0x3412 little-endian.
	 */
	public static final int readUnsignedShort(byte value[], int pos, boolean littleEndian) {
		if (littleEndian)
			return ((value[pos + 1] << 8 | (value[pos] & 0xFF)) & 0xFFFF);
		else
			return ((value[pos] << 8 | (value[pos + 1] & 0xFF)) & 0xFFFF);
	}
	
	public static final short readShort(byte value[], int pos) {
		return (short) readUnsignedShort(value, pos, false);
	}

	/**
	 * getShortByte with top reversed.
	 */
	public static byte getOtherShortByte(short l, boolean top) {
		if (top)
			return (byte) (l & 0xFF);
		else
			return (byte) ((l >> 8) & 0xFF);
	}

	
}
