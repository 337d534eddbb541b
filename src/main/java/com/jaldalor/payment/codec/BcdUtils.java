/*
 * Converts between packed BCD bytes (two decimal digits per byte, high nibble first), numbers,
 * dates, hex text and character strings, with every method static and stateless. Dates use three
 * bytes YY MM DD: dateToBcd writes the year's last two digits, and bcdDateToDate reads them back
 * as 2000 plus that value. bcdDateToString and unpackDigits turn BCD into text. Hex from
 * bytesToHex is lowercase, while cardSchemeOf matches prefixes against the uppercase hex from
 * HexUtils.
 */
package com.jaldalor.payment.codec;

import com.jaldalor.payment.model.CardScheme;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;

/**
 * BCD conversion utils and other date conversion utils
 *
 */
public class BcdUtils {

	/**
	 * Decodes one packed byte to its value, e.g. 0x25 gives 5 + 2 * 10 = 25.
	 */
	private static final byte packedBcdToByte(byte packedBCD) {
		return ((byte) ((packedBCD & 0x0F) + ((packedBCD & 0xF0) >> 4) * 10));
	}

	/**
	 * Repeated multiplication, so e of zero gives 1; longToBcd uses it to step through base-100
	 * digit pairs.
	 */
	private static final long powerOf(int n, int e) {
		long result = 1;
		for (int i = 0; i < e; i++) {
			result *= n;
		}
		return result;
	}

	/**
	 * Reads two decimal digits per byte from offset, e.g. {0x12, 0x34} gives 1234; null or zero
	 * length returns -1.
	 */
	public static final long bcdToLong(byte[] bytes, int offset, int length) {
		if (bytes == null || length == 0) {
			return -1;
		}
		long result = 0;
		for (int i = offset; i < offset + length; i++) {
			result = result * 10 + (long) ((bytes[i] >> 4) & 0x0F);
			result = result * 10 + (long) (bytes[i] & 0x0F);
		}
		return result;
	}

	/**
	 * Only the two prefixes below are matched; any other id maps to OTHER.
	 */
	public static CardScheme cardSchemeOf(byte[] paymentCardId) {
		if (paymentCardId == null) {
			throw new NullPointerException("paymentCardId");
		}
		String idAsHex = HexUtils.toHexString(paymentCardId);
		if (idAsHex.startsWith("A000000004")) {
			return CardScheme.MASTERCARD;
		} else if (idAsHex.startsWith("A000000003")) {
			return CardScheme.VISA;
		} else {
			return CardScheme.OTHER;
		}
	}

	/**
	 * Prepends '0' until the string has n characters; one already n or longer comes back
	 * unchanged.
	 */
	public static String padLeft(String s, int n) {
		int currentLength = s.length();
		StringBuffer result = new StringBuffer();
		for (int i = 0; i < n - currentLength; i++) {
			result.append('0');
		}
		result.append(s);
		return result.toString();
	}

	public static final String bytesToHex(byte[] data, int offset, int length,
			boolean appendSpace) {
		StringBuffer result = new StringBuffer();
		// Cuts length back to the end of data when offset + length runs past it.
		if (offset + length > data.length) {
			length = data.length - offset;
		}
		for (int i = offset; i < offset + length; i++) {
			// Spaces go between bytes only, e.g. {0x0A, (byte) 0xFF} gives "0a ff".
			if (appendSpace && i > offset) {
				result.append(' ');
			}
			appendHexByte(data[i], result);
		}
		return result.toString();
	}

	public static final String bytesToHex(byte[] data, boolean appendSpace) {
		return bytesToHex(data, 0, data.length, appendSpace);
	}

	private static final void appendHexByte(int b, StringBuffer sb) {
		// Masking to 0..255 keeps negative bytes from becoming eight hex digits; a single digit
		// gets a leading zero.
		String chs = Integer.toHexString(b & 0xFF);
		if (chs.length() < 2) {
			sb.append('0');
		}
		sb.append(chs);
	}

	/**
	 * Least significant pair lands at the end. Each base-100 pair is printed in decimal and parsed
	 * as hex, so 34 becomes 0x34; value 1234 with len 3 gives {0x00, 0x12, 0x34}, and pairs beyond
	 * len are dropped.
	 */
	public static final byte[] longToBcd(long value, int len) {
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			String hexToLookup = Long.toString((value / powerOf(0x64, i))
					% 0x64);
			int d = Integer.parseInt(hexToLookup, 16);
			result[result.length - (i + 1)] = (byte) d;
		}
		return result;
	}

	public static final byte[] dateToBcd(Date date) {
		if (date == null) {
			throw new NullPointerException("date");
		}
		// Uses the default time zone, so the fields follow the local date.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = new Integer(String.valueOf(c.get(Calendar.YEAR)).substring(2))
				.intValue();
		// Calendar months start at zero.
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Splits each value into tens and units nibbles, e.g. day 7 gives 0x07 and month 11 gives
		// 0x11.
		int pD1 = year / 0xA;
		int pD2 = year - pD1 * 0xA;
		int pD3 = month / 0xA;
		int pD4 = month - pD3 * 0xA;
		int pD5 = day / 0xA;
		int pD6 = day - pD5 * 0xA;

		byte[] result = { (byte) (pD1 << 4 | pD2), (byte) (pD3 << 4 | pD4),
				(byte) (pD5 << 4 | pD6), };

		return result;
	}

	/**
	 * Reads the first four digits d0 d1 d2 d3 and returns "d2d3/d0d1".
	 */
	public static String bcdDateToString(byte[] data) {
		if (data == null) {
			throw new NullPointerException("dateBytes");
		}
		String result = "";
		int length = data.length;
		try {
			byte[] digits = expandBcdNibbles(data, 0, length);
			if (digits.length != length * 2) {
				throw new Exception("decodeBCDDigits error, unexpected length");
			}
			result += "/" + (char) (0x30 + digits[0]);
			result += (char) (0x30 + digits[1]);
			result += (char) (0x30 + digits[2]);
			result += (char) (0x30 + digits[3]);
			// Rotates "/d0d1d2d3", so {0x25, 0x12} gives digits 2,5,1,2 and the result "12/25".
			result = result.substring(3) + result.substring(0, 3);
		} catch (Exception e) {
			System.out.println("Exception in decodeValueToDateString: "
					+ e.toString());
			result = "";
		}

		return result;
	}

	/**
	 * Decodes as UTF-8 and stops at the first zero byte, e.g. {0x41, 0x42, 0x00, 0x43} over four
	 * bytes gives "AB".
	 */
	public static String bytesToAscii(byte[] data, int offset, int length) {
		if (data == null) {
			throw new NullPointerException("data");
		}
		if (offset < 0) {
			throw new IllegalArgumentException("offset is negative.");
		}
		if (length < 0) {
			throw new IllegalArgumentException("length is negative.");
		}
		if (data.length < offset + length) {
			throw new IllegalArgumentException(
					"offset and length are out of range.");
		}
		Charset utf8 = Charset.forName("UTF-8");
		int i = offset;
		while ((i < (offset + length)) && (data[i] != (byte) 0)) {
			i++;
		}
		return new String(data, offset, i - offset, utf8);
	}

	public static final Date bcdDateToDate(byte[] dateBytes) {
		if (dateBytes == null) {
			throw new NullPointerException("dateBytes");
		}
		if (dateBytes.length != 3) {
			throw new IllegalArgumentException(
					"Length of dateBytes must be 3.");
		}
		// Only the date fields are set, so the time of day keeps the current clock's values;
		// lenient Calendar rolls an out-of-range month or day over.
		Calendar c = Calendar.getInstance();
		int year = 2000 + packedBcdToByte(dateBytes[0]);
		int month = packedBcdToByte(dateBytes[1]) - 1;
		byte day = packedBcdToByte(dateBytes[2]);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTime();
	}

	/**
	 * Splits each byte into high then low nibble, e.g. {0x12, 0x34} gives {1, 2, 3, 4}.
	 */
	private static byte[] expandBcdNibbles(byte[] bcdBytes, int offset,
			int length) {
		if (bcdBytes == null) {
			throw new NullPointerException("bytes");
		}
		// An empty array gives one zero digit whatever length says.
		if (bcdBytes.length == 0) {
			return new byte[1];
		}
		byte digits[] = new byte[length * 2];
		int k = 0; // destination pos
		int sourceEnd = offset + length;
		for (int i = offset; i < sourceEnd; i++) {
			digits[k++] = (byte) ((bcdBytes[i] >> 4) & 0x0F); // Extract high
																// nibble
			digits[k] = (byte) (bcdBytes[i] & 0x0F); // Extract low nibble
			// Keeps k on the last slot instead of running past the array.
			if (k != digits.length - 1) { // If not at end of digits[]
				k++; // continue
			}
		}
		return digits;
	}

	/**
	 * Turns packed digits into ASCII, dropping a low nibble of 0xF and adding a space after every
	 * second byte, e.g. {0x12, 0x34, 0x5F} gives "1234 5".
	 */
	public static String unpackDigits(byte[] bytes) {
		if (bytes == null) {
			throw new NullPointerException("buffer");
		}
		// Two digits per byte, minus one if the last low nibble is 0xF, plus one space per byte
		// pair; an empty array throws ArrayIndexOutOfBoundsException here.
		byte digits[] = new byte[(((bytes.length << 1) - (((bytes[0 + bytes.length
				- 1] & 0x0F) == 0x0F) ? 1 : 0)) + (bytes.length >> 1))];
		int src_pos = 0;
		int dst_pos = 0;
		for (int length = bytes.length, pos = 0; pos < length; pos++) {
			int b = bytes[src_pos++] & 0xFF;
			digits[dst_pos++] = (byte) ((b >> 4) + 0x30);
			int d;
			if ((d = b & 0x0F) != 0x0F) {
				digits[dst_pos++] = (byte) (d + 0x30);
			}
			if ((pos & 0x01) == 0x01) {
				digits[dst_pos++] = 0x20;
			}
		}
		// dst_pos trims slots left unused when an earlier byte also held a 0xF.
		return new String(digits, 0, dst_pos);
	}

	/**
	 * Hexadecimal form of the data for debug output.
	 * 
	 * @param data bytes to show, may be null
	 * @return String hex digits, or "null" if data is null
	 */
	public static String toDebugString(byte[] data) {
		return data == null ? "null" : bytesToHex(data, false);
	}

}
