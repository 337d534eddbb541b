/*
 * Encodes values in the big-endian layout that BinaryReader decodes: bytes, 32-bit and 16-bit
 * integers, null-marked length-prefixed UTF-8 strings, and UUIDs whose first three fields are
 * byte-swapped. The writers that check the stream throw NullPointerException on a null stream
 * before writing anything.
 */
package com.jaldalor.versionchecker.annotation;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.UUID;

public final class BinaryWriter {

	public static UUID parseUuid(String val){
	  return UUID.fromString(val);
	}

	public static void writeByte (OutputStream binaryStream, byte data) throws IOException {

		if (binaryStream == null)
			throw new NullPointerException("Byte array output stream must not be null.");

		binaryStream.write(data);

	}

	public static void writeInt32(OutputStream binaryStream, int data) throws IOException {
	if (binaryStream == null)
			throw new NullPointerException("Byte array output stream must not be null.");
		// ByteBuffer is big-endian by default, so 258 is written as 00 00 01 02, matching
		// readNumber.
		byte[] dataBytes = ByteBuffer.allocate(4).putInt(data).array();
		binaryStream.write(dataBytes);
	}
	
	public static void writeString(OutputStream binaryStream, String data) throws IOException {
		if (binaryStream == null)
			throw new NullPointerException("Byte array output stream must not be null.");
		// A null string becomes the single byte 0. Otherwise the method writes 1, then the 4-byte
		// UTF-8 byte count (not the char count, so 'é' counts as 2), then the bytes, as readString
		// expects.
		if (data == null){
			binaryStream.write(0);
		}else{
			//Mark the string as not null.
			binaryStream.write(1);
			//Write the number of bytes in the string.
			writeInt32(binaryStream, data.getBytes("UTF-8").length);
			//Write the string.
			binaryStream.write(data.getBytes("UTF-8"));
		}
	}

	// The first three UUID fields are written in little-endian byte order.
	public static void writeUuid(OutputStream binaryStream, UUID id) throws IOException {
		// Lays the UUID out big-endian, then reverses bytes 0-3, 4-5 and 6-7 and copies 8-15 as
		// they are. For 00112233-4455-6677-..., the stream gets 33 22 11 00 55 44 77 66 followed
		// by the last eight bytes unchanged. readUuid reverses this.
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(id .getMostSignificantBits());
		bb.putLong(id.getLeastSignificantBits());
		byte[] dataBytes = bb.array();
		byte[] sortedArray = new byte[16];
		sortedArray[0] = dataBytes[3];
		sortedArray[1] = dataBytes[2];
		sortedArray[2] = dataBytes[1];
		sortedArray[3] = dataBytes[0];
		sortedArray[4] = dataBytes[5];
		sortedArray[5] = dataBytes[4];
		sortedArray[6] = dataBytes[7];
		sortedArray[7] = dataBytes[6];
		sortedArray[8] = dataBytes[8];
		sortedArray[9] = dataBytes[9];
		sortedArray[10] = dataBytes[10];
		sortedArray[11] = dataBytes[11];
		sortedArray[12] = dataBytes[12];
		sortedArray[13] = dataBytes[13];
		sortedArray[14] = dataBytes[14];
		sortedArray[15] = dataBytes[15];
		binaryStream.write(sortedArray);
	}

		public static void writeShort(OutputStream binaryStream, short data) throws IOException {
			if (binaryStream == null)
				throw new NullPointerException("Byte array output stream must not be null.");
			final byte[] dataBytes = ByteBuffer.allocate(2).putShort(data).array();
			binaryStream.write(dataBytes);
		}

}
