/*
 * Parses an extended-info TLV slice. ExtendedInfoHandler fills title, logo and vendor during
 * construction, and the constructor then keeps a copy of the slice.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

public class ExtendedInfo {
    String title;
    byte[] logo;
    String vendor;
    private byte[] rawData;

    public ExtendedInfo(final byte[] data, final int offset, final int length) throws TlvException {
        new TlvParser(data, offset, length, new ExtendedInfoHandler(this)).processAll();

        rawData = new byte[length];
        System.arraycopy(data, offset, rawData, 0, length);

    }
}
