/*
 * Decodes a big-endian binary wire format from an InputStream: fixed-width integers, booleans,
 * IEEE floats, length-prefixed UTF-8 strings and UUIDs whose first three fields are byte-swapped.
 * readNumber is the base that most numeric readers build on, and a premature end of stream becomes
 * a MalformedDataException. skipValue is keyed by a one-byte type code and consumes a value
 * without keeping it. It recurses through arrays, pair arrays and maps so a caller can step over
 * properties it does not understand.
 */
package com.jaldalor.versionchecker.annotation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

public final class BinaryReader {

	/**
	 * Reads exactly numBytes bytes, looping because one read call may return fewer, then folds
	 * them big-endian into a long. Masking with 0xff keeps a byte such as 0xFF at 255 instead of
	 * sign-extending it to -1. For the bytes 0x01 0x02 the result is 0x0102 = 258. A numBytes
	 * above 8 would shift the first bytes out of the result.
	 */
	public static Long readNumber(InputStream literalStream, int numBytes)
			throws IOException {
		byte[] data = new byte[numBytes];
		int totRead = 0;
		int bytesRead = 0;
		do {
			bytesRead = literalStream.read(data, totRead, numBytes - totRead);
			totRead += bytesRead;
			
		} while (totRead < numBytes && bytesRead != -1);

		// A -1 from the last read means the stream ended before numBytes bytes were gathered.
		if (bytesRead == -1)
			throw new MalformedDataException(
					"The end of the byte stream reached unexpectedly");
		long returnValue = 0;
		for (int i = 0; i < numBytes; i++) {
			returnValue = (returnValue << 8 | data[i] & 0xff);
		}
		return returnValue;
	}

	/**
	 * Consumes one value whose type code the caller has already read. Odd codes from 0x03 to 0x19
	 * are nullable forms: a presence byte comes first, and zero means no value follows. Codes 0x12
	 * and 0x13 (when a value is present) throw instead of skipping.
	 */
	public static void skipValue(byte typeHandle, InputStream binaryStream)
			throws IOException {
		switch (typeHandle) {
		case 0x0:
			// null returns nothing.
			break;
		case 0x01:
			readString(binaryStream);
			break;
		case 0x02:
			readBoolean(binaryStream);
			break;
		case 0x03:
			byte hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readBoolean(binaryStream);
			break;
		case 0x04:
			readDouble(binaryStream);
			break;
		case 0x05:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readDouble(binaryStream);
			break;
		case 0x06:
			readFloat(binaryStream);
			break;
		case 0x07:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readFloat(binaryStream);
			break;
		case 0x08:
			readInt32Value(binaryStream);
			break;
		case 0x09:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readInt32Value(binaryStream);
			break;
		case 0x0A:
			readInt32(binaryStream);
			break;
		case 0x0B:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readInt32(binaryStream);
			break;
		case 0x0C:
			readShortValue(binaryStream);
			break;
		case 0x0D:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readShortValue(binaryStream);
			break;
		case 0x0E:
			readShort(binaryStream);
			break;
		case 0x0F:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readShort(binaryStream);
			break;
		case 0x10:
			readLong(binaryStream);
			break;
		case 0x11:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readLong(binaryStream);
			break;
		case 0x12:
			throw new ProtocolException("Ulong is not supported");
		case 0x13:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				throw new ProtocolException("Ulong is not supported");
			break;
		case 0x14:
			readByte(binaryStream);
			break;
		case 0x15:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readByte(binaryStream);
			break;
		case 0x16:
			readByteValue(binaryStream);
			break;
		case 0x17:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readByteValue(binaryStream);
			break;
		case 0x18:
			readUuidValue(binaryStream);
			break;
		case 0x19:
			hasValue = (byte) binaryStream.read();
			if (hasValue != 0)
				readUuidValue(binaryStream);
			break;
		// Container codes recurse, so nested containers are skipped to any depth.
		case 0x1A:
			skipArray(binaryStream);
			break;
		case 0x1C:
			skipPairArray(binaryStream);
			break;
		case 0x1E:
			skipMap(binaryStream);
			break;
		}

	}

	public static void skipNextValue(InputStream binaryStream) throws IOException {
		byte type = readByte(binaryStream);
		skipValue(type, binaryStream);
	}

	/**
	 * Layout: a non-null byte, a 4-byte element count, one type code shared by all elements, then
	 * the elements. A zero first byte means a null array and nothing more is read. A count that
	 * reads as negative skips no elements.
	 */
	public static void skipArray(InputStream binaryStream) throws IOException {
		byte isNull = readByte(binaryStream);
		if (isNull != 0) {
			// Read the number of elements.
			int count = readNumber(binaryStream, 4).intValue();
			byte elementType = readByte(binaryStream);
			for (int i = 0; i < count; i++)
				skipValue(elementType, binaryStream);
		}
	}

	/**
	 * Like skipArray, but each entry is a key followed by a value, and the key and value type
	 * codes are each written once before the entries.
	 */
	public static void skipPairArray(InputStream binaryStream) throws IOException {
		byte isNull = readByte(binaryStream);
		if (isNull != 0) {
			// Read the number of elements.
			int count = readNumber(binaryStream, 4).intValue();
			byte keyType = readByte(binaryStream);
			byte valueType = readByte(binaryStream);
			for (int i = 0; i < count; i++) {
				skipValue(keyType, binaryStream);
				skipValue(valueType, binaryStream);
			}
		}
	}

	/**
	 * Layout: a non-null byte, a presence byte for an optional 16-byte UUID, and a 2-byte unsigned
	 * property count. Because the long becomes an int without narrowing to short, the count stays
	 * 0..65535. Each property is then a UUID name followed by its own type code and value.
	 */
	public static void skipMap(InputStream binaryStream) throws IOException {
		byte isNull = readByte(binaryStream);
		if (isNull != 0) {
			byte hasValue = readByte(binaryStream);
			if (hasValue != 0) {
				// Read the identifier.
				skipValue((byte) 0x18, binaryStream);
			}

			// Read the properties
			int propertyCount = Long.valueOf(
					readNumber(binaryStream, 2).longValue()).intValue();
			for (int i = 0; i < propertyCount; i++) {
				// Read the name of the property.
				skipValue((byte) 0x18, binaryStream);
				// Read the value of the property.
				skipNextValue(binaryStream);
			}
		}
	}

	/**
	 * Both 32-bit readers decode identically; a nullable value's presence byte is read by the
	 * caller.
	 */
	public static Integer readInt32(InputStream literalStream)
			throws IOException {
		return readNumber(literalStream, 4).intValue();
	}

	public static Integer readInt32Value(InputStream literalStream)
			throws IOException {
		return readNumber(literalStream, 4).intValue();
	}

	/**
	 * Returns the next byte as a signed Byte, so 0xFF comes back as -1. The end-of-stream check
	 * runs on the int before that cast.
	 */
	public static Byte readByte(InputStream literalStream) throws IOException {
		int bVal;
		bVal = literalStream.read();
		if (bVal == -1)
			throw new MalformedDataException(
					"The end of the byte stream reached unexpectedly");
		return (byte) bVal;
	}

	public static Byte readByteValue(InputStream literalStream)
			throws IOException {
		return readByte(literalStream);
	}

	public static Short readShort(InputStream literalStream) throws IOException {
		return readShortValue(literalStream);
	}

	/**
	 * Two bytes are read big-endian and narrowed to short: 0x80 0x00 reads as 32768 and becomes
	 * -32768.
	 */
	public static Short readShortValue(InputStream literalStream)
			throws IOException {
		return Short.valueOf(readNumber(literalStream, 2).shortValue());
	}

	public static Long readLong(InputStream literalStream) throws IOException {
		return readNumber(literalStream, 8);
	}

	/**
	 * Layout: a marker byte (0 means null), a 4-byte big-endian byte count, then that many UTF-8
	 * bytes. The bytes are copied in chunks of at most 8192, and the loop stops early if the
	 * stream ends.
	 */
	public static String readString(InputStream literalStream)
			throws IOException {
		int bVal;
		bVal = (byte) literalStream.read();
		if (bVal == -1)
			throw new MalformedDataException(
					"The end of the byte stream reached unexpectedly");

		if (bVal == 0) // null string.
			return null;

		int numBytes = readNumber(literalStream, 4).intValue();
		if (numBytes < 0)
			throw new MalformedDataException("Invalid string length");

		// Grow the buffer as data arrives rather than trusting the declared length.
		byte[] buffer = new byte[8192];
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(
				Math.min(numBytes, buffer.length));
		int totRead = 0;
		while (totRead < numBytes) {
			bVal = literalStream.read(buffer, 0,
					Math.min(buffer.length, numBytes - totRead));
			if (bVal == -1)
				break;
			bytes.write(buffer, 0, bVal);
			totRead += bVal;
		}

		// bVal holds the last chunk's count, so -1 here means the loop broke at end of stream
		// before numBytes bytes arrived.
		if (bVal == -1)
			throw new MalformedDataException(
					"The end of the byte stream reached unexpectedly");

		String returnValue;
		try {
			returnValue = new String(bytes.toByteArray(),"UTF8");
		} catch (UnsupportedEncodingException e) {
			throw new MalformedDataException(
					"Cannot create a string with the given encoding");
		}

		return returnValue;
	}

	public static Boolean readBoolean(InputStream literalStream)
			throws IOException {
		int bVal;
		bVal = literalStream.read();
		if (bVal == -1)
			throw new MalformedDataException(
					"The end of the byte stream reached unexpectedly");
		// Any nonzero byte reads as true.
		return (bVal == 0 ? false : true);
	}

	public static Double readDouble(InputStream literalStream)
			throws IOException {
		// Eight bytes read big-endian form the IEEE 754 bit pattern of the double.
		long numericValue = readNumber(literalStream, 8);
		Double returnValue = Double.longBitsToDouble(numericValue);
		return returnValue;
	}

	public static Float readFloat(InputStream literalStream) throws IOException {
		// Four bytes read big-endian form the IEEE 754 bit pattern of the float.
		int numericValue = readNumber(literalStream, 4).intValue();
		Float returnValue = Float.intBitsToFloat(numericValue);
		return returnValue;

	}

	// The first three UUID fields arrive in little-endian byte order.
	public static UUID readUuid(InputStream literalStream) throws IOException {
		// Each little-endian field is read big-endian, then Long.reverseBytes flips its bytes into
		// the top of the long, and a shift and mask place it. For input 78 56 34 12, the first
		// read gives 0x78563412, reversing gives 0x1234567800000000, and the mask keeps the top 32
		// bits. The two 2-byte fields land in bits 16..31 and 0..15 after shifts of 32 and 48. The
		// last 8 bytes become the low half unchanged.
		long leastSigBits = 0;
		long mostSigBits = 0;

		long temp = readNumber(literalStream, 4);
		mostSigBits = Long.reverseBytes(temp) & 0x00ffffffff00000000L;

		temp = readNumber(literalStream, 2);
		mostSigBits |= ((Long.reverseBytes(temp) >>> 32) & 0x00000000ffff0000L);

		temp = readNumber(literalStream, 2);
		mostSigBits |= ((Long.reverseBytes(temp) >>> 48) & 0x000000000000ffff);

		temp = readNumber(literalStream, 8);
		leastSigBits = temp;

		UUID returnValue = new UUID(mostSigBits, leastSigBits);
		return returnValue;
	}

	/**
	 * Same decoding as readUuid; a nullable UUID's presence byte is read by the caller.
	 */
	public static UUID readUuidValue(InputStream literalStream)
			throws IOException {
		return readUuid(literalStream);
	}

}
