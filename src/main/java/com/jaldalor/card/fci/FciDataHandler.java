/*
 * Sets the FciData's issuerData from the element tagged the way FciData writes it, parsed as a
 * DirectoryEntryList; other elements are ignored, and a repeated element replaces the earlier
 * list.
 */
package com.jaldalor.card.fci;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class FciDataHandler implements TlvHandler
{
    /* Represents the FCI Data TLV structure. */
    final FciData ivFciData;
    
    FciDataHandler(FciData fciData)
    {
        ivFciData = fciData;
    }
    
    // Implementations for TlvHandler.

    @Override
    public void handle(int tag, byte[] value, int offset, int length)
    throws TlvHandlerException
    {
        switch (tag)
        {
            case 48908:
                try
                {
                    ivFciData.issuerData =
                        new DirectoryEntryList(value, offset, length);
                }
                catch (TlvException ex)
                {
                    // Wrapped because handle may only throw TlvHandlerException.
                    throw new TlvHandlerException(ex);
                }
                break;
            
            default:
                // Ignore other data.
        }
    }
}
