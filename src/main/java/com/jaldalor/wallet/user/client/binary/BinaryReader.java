/*
 * Decodes a big-endian binary format from an InputStream, with readUnsigned assembling every
 * multi-byte number and the other readers built on it. readTypedValue takes a one-byte type code
 * and consumes one value of that type without returning it, recursing through arrays, key/value
 * arrays and maps, so readValue can step over a whole nested value. Only type codes, presence
 * flags and counts mark where values begin and end, so callers must read fields in exactly the
 * order they were written. The layouts match BinaryWriter: big-endian numbers, flag-and-length
 * UTF-8 strings and its byte order for UUIDs.
 */
package com.jaldalor.wallet.user.client.binary;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public final class BinaryReader
{

	/**
	 * Reads exactly byteCount bytes and packs them, first byte most significant, into a long that
	 * is non-negative for counts below 8; with byteCount 8 a set top bit gives a negative result,
	 * which readLong and readDouble need to recover all 64 bits.
	 */
	public static Long readUnsigned(final InputStream inputStream, int byteCount) throws IOException
	{
		final byte[] buffer = new byte[byteCount];
		int bytesReaded = 0;
		int read;
		do
		{
			// A single read may return fewer bytes than requested, so the loop keeps filling from
			// the current offset until the buffer is full or the stream ends.
			read = inputStream.read(buffer, bytesReaded, byteCount - bytesReaded);
			bytesReaded += read;
		}
		while (bytesReaded < byteCount && read != -1);

		if (read == -1)
			throw new SerializationException("The end of the byte stream reached unexpectedly");

		Long value = (long) 0;
		for (int i = 0; i < byteCount; i++)
		{
			// Masking with 0xFF stops sign extension of negative bytes; for example, bytes 0x01
			// 0xFF give (1 << 8) | 255 = 511, not -1.
			value = (value << 8) | ((int) buffer[i] & 0xFF);
		}
		return value;
	}

	/**
	 * Consumes one value of the type named by typeCode and discards it. Codes 2 to 25 come in
	 * pairs: the even code reads its value directly, and the following odd code first reads a
	 * presence byte and reads the value only when that byte is non-zero.
	 */
	public static void readTypedValue(final byte typeCode, final InputStream inputStream) throws IOException {
    	switch(typeCode)
    	{
    		case 26:
    			BinaryReader.readArray(inputStream);
    			return;
    		case 28:
    			BinaryReader.readPairArray(inputStream);
    			return;
    		case 30:
    			BinaryReader.readMap(inputStream);
    			return;
    		case 1:
    			BinaryReader.readString(inputStream);
    			return;
    		case 10:
    			BinaryReader.readInteger(inputStream);
    			return;
    		case 11:
    			if ((byte) inputStream.read() != 0) BinaryReader.readInteger(inputStream);
    			return;
    		case 4:
    			BinaryReader.readDouble(inputStream);
    			return;
    		case 5:
    			if ((byte) inputStream.read() != 0) BinaryReader.readDouble(inputStream);
    			return;
    		case 6:
    			BinaryReader.readFloat(inputStream);
    			return;
    		case 7:
    			if ((byte) inputStream.read() != 0) BinaryReader.readFloat(inputStream);
    			return;
    		case 8:
    			BinaryReader.readIntValue(inputStream);
    			return;
    		case 9:
    			if ((byte) inputStream.read() != 0) BinaryReader.readIntValue(inputStream);
    			return;
    		case 16:
    			BinaryReader.readLong(inputStream);
    			return;
    		case 17:
    			if ((byte) inputStream.read() != 0) BinaryReader.readLong(inputStream);
    			return;
    		case 2:
    			BinaryReader.readBoolean(inputStream);
    			return;
    		case 3:
    			if ((byte) inputStream.read() != 0) BinaryReader.readBoolean(inputStream);
    			return;
    		case 12:
    			BinaryReader.readShort(inputStream);
    			return;
    		case 13:
    			if ((byte) inputStream.read() != 0) BinaryReader.readShort(inputStream);
    			return;
    		case 18:
    			// Code 18 always fails, and code 19 fails only when its presence byte is non-zero;
    			// both throw ServiceException rather than SerializationException.
    			throw new ServiceException("Ulong is not supported");
    		case 19:
    			if ((byte) inputStream.read() != 0)
    				throw new ServiceException("Ulong is not supported");
    			return;
    		case 20:
    			BinaryReader.readByte(inputStream);
    			return;
    		case 21:
    			if ((byte) inputStream.read() != 0) BinaryReader.readByte(inputStream);
    			return;
    		case 22:
    			BinaryReader.readByteValue(inputStream);
    			return;
    		case 23:
    			if ((byte) inputStream.read() != 0) BinaryReader.readByteValue(inputStream);
    			return;
    		case 14:
	    		BinaryReader.readShortValue(inputStream);
				return;
	    	case 15:
	    		if ((byte) inputStream.read() != 0) BinaryReader.readShortValue(inputStream);
	    		return;
    		case 24:
    			BinaryReader.readUuidValue(inputStream);
    			return;
    		case 25:
    			if ((byte) inputStream.read() != 0) BinaryReader.readUuidValue(inputStream);
    			return;
    		// Any other code, such as 0, 27 or 29, consumes nothing more, leaving the stream just
    		// after the code byte.
    		default:
    			return;
    	}
	}
    
	/**
	 * Reads a self-describing value: one type-code byte, then the value that readTypedValue
	 * consumes for that code.
	 */
	public static void readValue(final InputStream inputStream) throws IOException
    {
        final byte code = BinaryReader.readByte(inputStream);

        BinaryReader.readTypedValue(code, inputStream);
    }
    
    /**
     * Array layout: a presence byte (0 means no array and nothing follows), a 4-byte count, one
     * type code shared by every element, then count elements. A count with its top bit set becomes
     * negative, and the loop then reads no elements.
     */
    public static void readArray(final InputStream inputStream) throws IOException
    {
    	if (BinaryReader.readByte(inputStream)!=0)
    	{
	        final int count = BinaryReader.readInteger(inputStream);
	        final byte typeCode = BinaryReader.readByte(inputStream);
	        int i = 0;
	        for (; i < count; i++) BinaryReader.readTypedValue(typeCode, inputStream);
    	}
    }
    
    /**
     * Returns a new array of exactly count bytes, looping like readUnsigned because one read may
     * fill only part of the buffer.
     */
    public static byte[] readBytes(final InputStream inputStream, int count) throws IOException
    {
    	final byte[] buffer = new byte[count];
    	int readedBytes = 0;
    	int read;
    	do
    	{
    		read = inputStream.read(buffer, readedBytes, count - readedBytes);
    		readedBytes += read;
    	}
    	while (readedBytes < count && read != -1);

    	if (read == -1)
    		throw new SerializationException("The end of the byte stream reached unexpectedly");
    	return buffer;
    }
    
    /**
     * Same layout as readArray, but with separate key and value type codes; each of the count
     * entries is a key followed directly by its value.
     */
    public static void readPairArray(final InputStream inputStream) throws IOException
    {
    	if(BinaryReader.readByte(inputStream)!=0)
    	{
    		final int count = BinaryReader.readInteger(inputStream);
    		final byte keyTypeCode = BinaryReader.readByte(inputStream);
    		final byte valueTypeCode = BinaryReader.readByte(inputStream);
    		int i = 0;
    		for (; i < count; i++)
    		{
    			BinaryReader.readTypedValue(keyTypeCode, inputStream);
    			BinaryReader.readTypedValue(valueTypeCode, inputStream);
    		}
    	}
    }
    
    /**
     * Map layout: a presence byte, then a flag byte that, when non-zero, is followed by a UUID,
     * then an unsigned 2-byte entry count (0 to 65535). Each entry is a UUID key followed by a
     * value read through readValue, so unlike array elements every value carries its own type
     * code.
     */
    public static void readMap(final InputStream inputStream) throws IOException
    {
    	if (BinaryReader.readByte(inputStream)!=0)
    	{
    	    if (BinaryReader.readByte(inputStream)!=0) BinaryReader.readUuidValue(inputStream);

            final long count = BinaryReader.readUnsigned(inputStream, 2);
            for (int c = Long.valueOf(count).intValue(), i = 0; i < c; i++)
            {
                BinaryReader.readUuidValue(inputStream);
                BinaryReader.readValue(inputStream);
            }
    	}
    }
    
    /**
     * Both readInteger and readIntValue read 4 bytes and narrow the unsigned result to int, so
     * 0xFFFFFFFF (4294967295) becomes -1.
     */
    public static Integer readInteger(final InputStream inputStream) throws IOException
    {
        final long value = BinaryReader.readUnsigned(inputStream, Integer.SIZE / 8);
        return Long.valueOf(value).intValue();
    }
    
    public static Integer readIntValue(final InputStream inputStream) throws IOException
    {
        final long value = BinaryReader.readUnsigned(inputStream, 4);
        return Long.valueOf(value).intValue();
    }
    
    public static Byte readByte(final InputStream inputStream) throws IOException
    {
        int value = inputStream.read();
    	if (value == -1)
            throw new SerializationException("The end of the byte stream reached unexpectedly");

        // byte takes exactly one byte - therefore it is directly mapped from the input stream.
        return (byte) value;
    }
    
    public static Byte readByteValue(final InputStream inputStream) throws IOException
    {
        return BinaryReader.readByte(inputStream);
    }
    
    public static Short readShortValue(final InputStream inputStream) throws IOException{
    	return BinaryReader.readShort(inputStream);
    }
    
    /**
     * Reads 2 bytes and narrows them to short; for example, 0x80 0x00 is 32768 unsigned and
     * becomes -32768.
     */
    public static Short readShort(final InputStream inputStream) throws IOException
    {
        final long value = BinaryReader.readUnsigned(inputStream, Short.SIZE / 8);
        return Long.valueOf(value).shortValue();
    }
    
    /**
     * Treats an 8-byte value as milliseconds since the epoch; the calendar's default time zone
     * does not change the returned instant.
     */
    public static Date readDate(final InputStream inputStream) throws IOException
    {
        final Long ms = BinaryReader.readLong(inputStream);
	
	    GregorianCalendar calendar = new GregorianCalendar();
	    
	    calendar.setTimeInMillis(ms);
	    return calendar.getTime();
    }
    
    public static Long readLong(final InputStream inputStream) throws IOException
    {
        final long value = BinaryReader.readUnsigned(inputStream, Long.SIZE / 8);
        return value;
    }
    
    /**
     * Layout matches BinaryWriter.writeString: a flag byte, where 0 yields null, then a 4-byte
     * byte count and that many UTF-8 bytes. A negative count is rejected, and a count of 0 skips
     * reading and yields an empty string.
     */
    public static String readString(final InputStream inputStream) throws IOException
    {
    	String result;
    	byte value = (byte) inputStream.read();
    	if (value == -1)
    		throw new SerializationException("The end of the byte stream reached unexpectedly");

    	if (value == 0) result = null;
    	else
    	{
    		final int count = BinaryReader.readInteger(inputStream);
    		if (count < 0)
    			throw new SerializationException("The string length is invalid");
    		// The chunk buffer never exceeds 8192 bytes; for count 20000 the reads ask for 8192,
    		// 8192 and then 3616 bytes.
    		final int chunkSize = Math.min(count, 8192);
    		final ByteArrayOutputStream bytes = new ByteArrayOutputStream(chunkSize);
    		final byte[] chunk = new byte[chunkSize];
    		int bytesRead = 0;
    		if(count>0)
    		{
    			int read;
    			do
    			{
    				read = inputStream.read(chunk, 0, Math.min(chunk.length, count - bytesRead));
    				if (read > 0)
    				{
    					bytes.write(chunk, 0, read);
    					bytesRead += read;
    				}
    			}
    			while (bytesRead < count && read != -1);
    			// Keep the result of the last read to detect the end of the stream
    			bytesRead = read;
    		}
    		        	
			if (bytesRead == -1)
	    		throw new SerializationException("The end of the byte stream reached unexpectedly");
			
    		try {
				result = new String(bytes.toByteArray(), "UTF8");
			} catch (UnsupportedEncodingException e) {
				throw new SerializationException("Cannot create a string with the given encoding");
			}
    	}
    	return result;
    }
    
    /**
     * Any non-zero byte counts as true, so this accepts the 1 that writeBoolean writes as well as
     * any other non-zero value.
     */
    public static Boolean readBoolean(final InputStream inputStream) throws IOException
    {
        int value = inputStream.read();
    	if (value == -1)
            throw new SerializationException("The end of the byte stream reached unexpectedly");

        // Mapping the byte value to an unsigned value.
        return value == 0 ? false : true;
    }
    
    /**
     * Rebuilds a double from its 8 IEEE 754 bytes, most significant first, which is the order
     * writeDouble produces.
     */
    public static Double readDouble(final InputStream inputStream) throws IOException
    {
        final Long bits = BinaryReader.readUnsigned(inputStream, 8);
        return Double.longBitsToDouble(bits);
    }
    
    /**
     * Reads 4 bytes, most significant first, and narrows them to int bits before the float
     * conversion.
     */
    public static Float readFloat(final InputStream inputStream) throws IOException
    {
        final Long bits = BinaryReader.readUnsigned(inputStream, 4);
        return Float.intBitsToFloat(bits.intValue());
    }
    
    /**
     * Reverses BinaryWriter.writeGuid. The first 4-byte group and the next two 2-byte groups
     * arrive least significant byte first and are byte-reversed into the high 64 bits. The last 8
     * bytes are taken in order as the low 64 bits.
     */
    public static UUID readUuid(final InputStream inputStream) throws IOException
    {
        long high = 0;
        long low = 0;
        {
            final Long d1 = BinaryReader.readUnsigned(inputStream, 4);
            final Long d2 = BinaryReader.readUnsigned(inputStream, 2);
            final Long d3 = BinaryReader.readUnsigned(inputStream, 2);

            // Each reverseBytes moves its group to the top of the long, and the shift and mask
            // place the three groups at bits 63-32, 31-16 and 15-0. Example: stream bytes 33 22 11
            // 00 give d1 0x33221100, which reverses to 0x0011223300000000.
            high = (Long.reverseBytes(d1) & 0xFFFFFFFF00000000L) |
                   (Long.reverseBytes(d2) >>> 32 & 0x00000000FFFF0000L) |
                   (Long.reverseBytes(d3) >>> 48 & 0x000000000000FFFFL);
        }
        {
            final Long l = BinaryReader.readUnsigned(inputStream, 8);
            low = l;
        }

        return new UUID(high, low);
    }
    
    public static UUID readUuidValue(final InputStream inputStream) throws IOException{
    	return BinaryReader.readUuid(inputStream);
    }
}
