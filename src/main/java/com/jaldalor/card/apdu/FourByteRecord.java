/*
 * Parses exactly four bytes into a record whose first byte, shifted right by three bits, becomes
 * the value returned by getSfi, and whose next two bytes become the first and last record numbers.
 * The constructor checks its arguments, decodes the fields and keeps its own copy of the four
 * bytes.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.tlv.TlvException;

public class FourByteRecord {

    private int typeCode;

    private int param1;

    private int param2;

    private int param3;

    private byte[] raw;

    public FourByteRecord(byte[] data, int offset, int length) throws TlvException {

        if(data == null)
            throw new NullPointerException("data");

        if(offset < 0)
            throw new IllegalArgumentException("offset is negative");

        if(length < 0)
            throw new IllegalArgumentException("length is negative.");

        // Bounds are checked before the length so that an offset or length past the end of the
        // array is reported as a TLV error rather than as an array index exception.
        if(data.length < offset + length)
            throw new TlvException("Unexpected end of data.");

        if(length != 4)
            throw new TlvException("Unexpected length '" + length + "'. Expected was '4'");

        // The top five bits of the first byte are kept and its low three bits are dropped; for
        // example, 0x0C gives 0x0C >> 3 = 1.
        this.typeCode = (data[offset + 0] & 0xFF) >> 3;
        this.param1 = data[offset + 1];
        this.param2 = data[offset + 2];
        this.param3 = data[offset + 3];
        this.raw = new byte[length];
        System.arraycopy(data, offset, raw, 0, length);
    }

    public int getSfi() {
        return typeCode;
    }

    public int getFirstRecord() {
        return param1;
    }

    public int getLastRecord() {
        return param2;
    }

}
