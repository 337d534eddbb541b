/*
 * Turns each element with the tag that DirectoryEntryList uses to wrap encoded entries into a
 * DirectoryEntry, appended to list.entries in input order; other tags are skipped.
 */
package com.jaldalor.card.fci;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class DirectoryEntryListHandler implements TlvHandler
{
    /* All entries are added to this list. */
    final DirectoryEntryList list;
    
    DirectoryEntryListHandler(DirectoryEntryList list)
    {
        this.list = list;
    }
    
    // Implementations for TlvHandler.

    /**
     * Adds each directory entry element to
     * {@link DirectoryEntryList#entries}.
     */
    @Override
    public void handle(int tag, byte[] value, int offset, int length)
    throws TlvHandlerException
    {
        switch (tag)
        {
            case 97:
                try
                {
                    list.entries.add(new DirectoryEntry(value,
                                                               offset,
                                                               length));
                }
                catch (TlvException ex)
                {
                    // handle may only throw TlvHandlerException, so a failing nested entry is
                    // wrapped and aborts the whole list parse.
                    throw new TlvHandlerException(ex);
                }
                break;
            default:
        }
    }
}
