/*
 * TLV callback for CabinetDirectory that turns tag 0x61 values into DirectoryEntry objects on the
 * directory's list and raises TlvHandlerException for any other tag.
 */
package com.jaldalor.e.a.cabinet;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class CabinetTagHandler implements TlvHandler 
{
    final CabinetDirectory directory;

    CabinetTagHandler(CabinetDirectory directory) 
    {
        this.directory = directory;
    }

    @Override
    public void handle(int tag, byte[] value, int offset, int length)
        throws TlvHandlerException
    {
        switch (tag) 
        {
            case 0x61:
                try {
                    directory.getEntries().add(new DirectoryEntry(value, offset, length));
                } 
                catch (TlvException e) {
                    // Wraps the entry's TlvException so it fits the TlvHandler signature.
                    throw new TlvHandlerException(e);
                }
                break;

            default:
                // The tag appears in decimal, so tag 0x62 is reported as '98'.
                throw new TlvHandlerException("Invalid tag '" + tag + "'.");
        }
    }
}
