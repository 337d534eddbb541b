/*
 * Encodes values to an OutputStream in the layout BinaryReader decodes. Fixed-size numbers go
 * through ByteBuffer, whose default order is big-endian. Strings are a flag byte plus
 * length-prefixed UTF-8, and UUIDs use a byte order in which the first three groups are reversed.
 * Each write goes straight to the stream, so values appear in call order. createUtcCalendar and
 * parseUuid only build inputs and write nothing.
 */
package com.jaldalor.wallet.user.client.binary;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.UUID;

public final class BinaryWriter
{

	/**
	 * Builds a UTC calendar whose Gregorian cutover is moved to the earliest possible date, so
	 * every date, even one before 1582, follows Gregorian rules; month is zero-based, as in
	 * Calendar.
	 */
	public static GregorianCalendar createUtcCalendar(final int year, final int month, final int day,
			final int hour, final int minute, final int second)
	{
		GregorianCalendar calendar = new GregorianCalendar(1, 0, 1, 0, 0, 0);
		calendar.setGregorianChange(new Date(Long.MIN_VALUE));
		calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
		calendar.set(year, month, day, hour, minute, second);
		return calendar;
	}

	public static UUID parseUuid(final String name)
	{
		return UUID.fromString(name);
	}

	public static void writeByte(final OutputStream outputStream, byte value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		outputStream.write(value);
	}

	public static void writeDouble(final OutputStream outputStream, double value) throws IOException {
	
		if (outputStream == null)
	        throw new NullPointerException("Byte array output stream must not be null.");
		
		byte[] array = ByteBuffer.allocate(8).putDouble(value).array();
		outputStream.write(array);
	}
	
	public static void writeInt(final OutputStream outputStream, int value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		byte[] array = ByteBuffer.allocate(4).putInt(value).array();
		outputStream.write(array);
	}
	
	public static void writeLong(final OutputStream outputStream, long value) throws IOException {

		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		byte[] array = ByteBuffer.allocate(8).putLong(value).array();
		outputStream.write(array);
	}
	
	public static void writeString(final OutputStream outputStream, String value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		// The NULL string is coded as 0, and each other string is coded as 1
        if (value == null)
            outputStream.write(0);
        else
        {
        	outputStream.write(1);
	        // The prefix is the UTF-8 byte count, not the character count: "é" has length 1 but is
	        // written with prefix 2.
	        BinaryWriter.writeInt(outputStream, value.getBytes("UTF-8").length);
	        outputStream.write(value.getBytes("UTF-8"));
        }
	}		
	
	/**
	 * Writes the most significant 8 bytes with the first 4-byte group and the next two 2-byte
	 * groups byte-reversed, then the least significant 8 bytes unchanged. For example,
	 * 00112233-4455-6677-8899-aabbccddeeff becomes 33 22 11 00 55 44 77 66 88 99 aa bb cc dd ee
	 * ff, which readUuid turns back into the same UUID.
	 */
	public static void writeGuid(final OutputStream outputStream, final UUID value) throws IOException
	{
		ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
		bb.putLong(value.getMostSignificantBits());
		bb.putLong(value.getLeastSignificantBits());
		byte[] a = bb.array();
		byte[] b = new byte[16];
		b[0] = a[3]; b[1] = a[2]; b[2] = a[1]; b[3] = a[0];
		b[4] = a[5]; b[5] = a[4];
		b[6] = a[7]; b[7] = a[6];
		b[8] = a[8]; b[9] = a[9]; b[10] = a[10]; b[11] = a[11]; b[12] = a[12]; b[13] = a[13]; b[14] = a[14]; b[15] = a[15];
		outputStream.write(b);
	}
		
	public static void writeShort(final OutputStream outputStream, short value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		byte[] array = ByteBuffer.allocate(2).putShort(value).array();
		outputStream.write(array);
	}
	
	public static void writeBoolean(final OutputStream outputStream, boolean value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		// Writes exactly 0 or 1; readBoolean treats any non-zero byte as true.
		if (value)
			outputStream.write(1);
		else
			outputStream.write(0);
	}
	
	public static void writeBytes(final OutputStream outputStream, final byte[] value) throws IOException
	{
		if (outputStream == null)
            throw new NullPointerException("Byte array output stream must not be null.");

		if (value == null)
            throw new NullPointerException("Value must not be null.");

		outputStream.write(value);
	}
	
	public static void writeUuid(final OutputStream outputStream, final UUID value) throws IOException
	{
        BinaryWriter.writeGuid(outputStream, value);
    }
}
