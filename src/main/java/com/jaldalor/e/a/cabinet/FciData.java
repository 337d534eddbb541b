package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

/**
 * Parameter class to encapsulate File Control Information.
 */
public class FciData {

    /**
     * FCI information.
     */
    CabinetDirectory fci;
    private byte[] rawData;

    /**
     * Parses the supplied data into a FCI data object.
     * @param data the raw data containing an EMV TLV object.
     * @param offset the offset in data where the FciData section starts
     * @param length the number of bytes in the FciData section
     * @throws TlvException if data does not contain proper TLV data or the FCI data is missing
     * @throws NullPointerException if data is null
     * @throws IllegalArgumentException if offset or length is negative or if offset + length do not point within data
     */
    public FciData(final byte[] data, final int offset, final int length) throws TlvException {
        // Bounds are checked before parsing, so the parser only ever sees a range that lies inside
        // data.
        if (data == null) throw new NullPointerException("data");
        if (offset < 0) throw new IllegalArgumentException("offset is negative.");
        if (length < 0) throw new IllegalArgumentException("length is negative.");
        if (data.length < offset + length) throw new IllegalArgumentException("Unexpected end of data.");

        // The handler sets the fci field during this call; if it is still unset when the parser
        // returns, construction fails.
        new TlvParser(data, offset, length, new FciHandler(this)).processAll();

        if (null == fci) throw new TlvException("Missing FCI data in application discretionary data.");

        // The raw bytes are copied only after a successful parse, so malformed input never yields
        // an object, and later changes to data leave this copy alone.
        rawData = new byte[length];
        System.arraycopy(data, offset, rawData, 0, length);
    }

    /**
     * Returns the FCI data as a CabinetDirectory.
     * @return the FCI data as a CabinetDirectory.
     */
    public CabinetDirectory getFci() {
        return fci;
    }
}
