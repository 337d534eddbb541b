/*
 * Parses one directory entry from a TLV slice. The constructor runs a TlvParser over data[offset,
 * offset+length) with a DirectoryHandler that writes straight into the package-private fields. It
 * then rejects the entry if no 0x4F AID tag arrived, and keeps its own copy of the slice.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.apdu.Aid;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

import java.util.HashMap;
import java.util.Map;

public class DirectoryEntry {

    Aid aid;
    Integer baseAidByte;
    byte[] label;
    Byte priority;
    byte[] extraData;
    /**
     * Holds tags that DirectoryHandler does not recognize, as a raw Map from an Integer tag to a
     * copied byte[] value.
     */
    Map extraTags = new HashMap();
    private byte[] rawData;

    public DirectoryEntry(final byte[] data, final int offset, final int length) throws TlvException {
        new TlvParser(data, offset, length, new DirectoryHandler(this)).processAll();
        if (null == aid) throw new TlvException("AID is missing in directory entry.");

        rawData = new byte[length];
        System.arraycopy(data, offset, rawData, 0, length);
    }

    public Aid getAid() {
        return aid;
    }

    public byte[] getLabel() {
        return label;
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public Map getExtraTags() {
        return extraTags;
    }
}
