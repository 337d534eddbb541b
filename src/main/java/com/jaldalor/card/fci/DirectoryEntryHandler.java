/*
 * Fills a DirectoryEntry from parsed TLV elements: the tags that DirectoryEntry.encode writes for
 * AID, label, priority and discretionary data go to their fields, and any other tag is stored as
 * an attribute.
 */
package com.jaldalor.card.fci;

import com.jaldalor.apdu.Aid;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;

class DirectoryEntryHandler implements TlvHandler
{
    /* The directory entry that is filled. */
    final DirectoryEntry entry;
    
    
    DirectoryEntryHandler(DirectoryEntry aDirectoryEntry)
    {
        entry = aDirectoryEntry;
    }
    
    // Implementations for TlvHandler.

    /**
     * Adds the specified tag and value to the directory entry.
     */
    @Override
    public void handle(int tag, byte[] value, int offset, int length)
    throws TlvHandlerException
    {
        switch (tag)
        {
            case 79:
                // Copies the value slice so the entry does not share the caller's input array.
                byte[] buffer = new byte[length];
                System.arraycopy(value, offset, buffer, 0, length);
                entry.aid = new Aid(buffer);
                break;
                
            case 80:
                entry.label = new byte[length];
                System.arraycopy(value, offset, entry.label, 0, length);
                break;
                
            case 135:
                // Only the first byte of the value is kept as the priority.
                entry.priority = value[offset];
                break;
                
            case 40744:
                entry.discretionaryData = new byte[length];
                System.arraycopy(value, offset, entry.discretionaryData, 0, length);
                break;
            // A repeated known tag overwrites its field, but a repeated other tag fails the parse.
            // The int tag is boxed for containsKey, matching the Integer keys that encode later
            // casts back.
            default:
                /* Add optional data... */
                if (entry.attributes.containsKey(tag))
                {
                    throw new TlvHandlerException("Duplicate tag.");
                }
                buffer = new byte[length];
                System.arraycopy(value, offset, buffer, 0, length);
                entry.attributes.put(Integer.valueOf(tag), buffer);
        }
    }
}
