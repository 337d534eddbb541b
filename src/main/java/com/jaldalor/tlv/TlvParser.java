/*
 * Walks a slice of a byte array as a sequence of BER-TLV elements and calls a handler for each
 * one. The handler gets the tag, the array, and the value's offset and length; the value is not
 * copied. One cursor, position, moves through readTag, then readLength, then past the value, so
 * processAll must call them in that order. Every read is bounded by offset + length, not by the
 * array end. Truncated data, a tag over four bytes or a bad length form raises TlvException.
 * Constructed values are passed whole and not parsed further.
 */
package com.jaldalor.tlv;

/**
 * Parses TLV data.
 *
 */
public class TlvParser {
    private byte[] data;
    private int offset;
    protected int position;
    private int length;
    private TlvHandler handler;

    /**
     * Initializes a new instance of the TlvParser class.
     *
     * @param data
     *            The TLV data.
     * @param offset
     *            The position to begin reading TLV.
     * @param length
     *            The amount of TLV bytes.
     * @param handler
     *            The TlvHandler for handling encountered TLVs.
     */
    public TlvParser(byte[] data, int offset, int length, TlvHandler handler) {
        if (data == null) {
            throw new NullPointerException("data");
        }

        if (handler == null) {
            throw new NullPointerException("handler");
        }

        if (offset < 0) {
            throw new IllegalArgumentException("The offset parameter is negative.");
        }

        if (length < 0) {
            throw new IllegalArgumentException("The length paramter is negative.");
        }

        // Together with the two sign checks, this keeps the range from offset to offset + length
        // inside data.
        if (data.length < offset + length) {
            throw new IllegalArgumentException("Unexpected end of data.");
        }

        this.data = data;
        this.offset = offset;
        this.length = length;
        this.handler = handler;

        this.position = offset;
    }

    /**
     * Calls the handler for each TLV.
     *
     * @throws TlvException
     */
    public void processAll() throws TlvException {
        // The loop stops exactly at the range end, so a zero length calls the handler never.
        while (position < offset + length) {
            int tag = readTag();
            int valueLength = readLength();

            // Four length bytes with the top bit set, e.g. 84 FF 00 00 00, give a negative int.
            // The second test keeps the value within the bytes left.
            if (valueLength < 0 || valueLength > offset + length - position) {
                throw new TlvException("Unexpected end of data.");
            }

            try {
                handler.handle(tag, data, position, valueLength);
            } catch (TlvHandlerException e) {
                throw new TlvException("TLV handling failed. See cause.", e);
            }

            // Skips the value so the next pass reads the following tag.
            position += valueLength;
        }
    }

    /**
     * Reads the TLV tag.
     *
     * @return The TLV tag.
     * @throws TlvException
     */
    protected int readTag() throws TlvException {
        if (position >= offset + length) {
            throw new TlvException("Unexpected end of data.");
        }

        int tag;

        // All five low bits set marks a multi-byte tag. Later bytes continue while their top bit
        // is set, which makes them negative as signed bytes. E.g. 9F 02 gives 0x9F02.
        if ((data[position] & 0x1F) == 0x1F) {
            int tagLengthBytes = 1;
            tag = (data[position] & 0x000000FF);
            do {
                position += 1;
                if (position >= offset + length) {
                    throw new TlvException("Unexpected end of data.");
                }

                tagLengthBytes += 1;
                tag = (tag << 8) | (data[position] & 0x000000FF);
            } while (data[position] < 0);
            // Checked after the whole tag is read; up to four bytes fit in the returned int.
            if (tagLengthBytes > 4) {
                throw new TlvException("Tag is too long.");
            }
        } else {
            tag = (data[position] & 0x000000FF);
        }

        // Steps past the last tag byte onto the length byte.
        position += 1;
        return tag;
    }

    /**
     * Reads the length of the TLV value.
     *
     * @return The length of the TLV value.
     * @throws TlvException
     */
    protected int readLength() throws TlvException {
        if (position >= offset + length) {
            throw new TlvException("Unexpected end of data.");
        }

        int valueLength = 0;
        byte dataLength = data[position];

        // Top bit set means long form: the low seven bits count the length bytes that follow, e.g.
        // 82 01 2C gives 300.
        if (dataLength < 0) {
            byte dataLengthSize = (byte) (dataLength & 0x7F);

            // Size 0 (the byte 0x80) and sizes over four are rejected.
            if (dataLengthSize > 4 || dataLengthSize < 1) {
                throw new TlvException("Unexpected data length.");
            } else if (position + dataLengthSize >= offset + length) {
                throw new TlvException("Unexpected end of data.");
            } else {
                for (int i = 0; i < dataLengthSize; ++i) {
                    position += 1;
                    valueLength = (valueLength << 8) | (data[position] & 0x000000FF);
                }
            }
        } else {
            // Short form: the byte itself is the length, 0 to 127.
            valueLength = dataLength & 0x7F;
        }

        // Leaves position on the first value byte, which processAll hands to the handler.
        position += 1;
        return valueLength;
    }
}
