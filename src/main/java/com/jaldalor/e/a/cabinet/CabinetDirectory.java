/*
 * Parses FCI bytes into DirectoryEntry objects: a TlvParser walks the given range and a
 * CabinetTagHandler bound to this instance adds each entry to the entries list through getEntries.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

import java.util.ArrayList;
import java.util.List;

public class CabinetDirectory 
{
    List entries = new ArrayList();
    private byte[] data;

    public CabinetDirectory(byte[] fci, int offset, int length)
        throws TlvException
    {
        TlvParser tlvParser = new TlvParser(fci, offset, length, new CabinetTagHandler(this));
        tlvParser.processAll();

        // An FCI with no entries is rejected; otherwise the range is copied, so later writes to
        // the caller's array don't reach it.
        if (entries.size() == 0) 
        {
            throw new TlvException("No directory entry in FCI data.");
        } 
        else 
        {
            this.data = new byte[length];
            System.arraycopy(fci, offset, data, 0, length);
        }
    }

    public List getEntries() 
    {
        return entries;
    }
}
