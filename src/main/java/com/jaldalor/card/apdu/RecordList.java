/*
 * Splits a byte range into consecutive four-byte FourByteRecord entries and keeps a copy of the
 * range. The length must be a multiple of four, and a length of zero gives an empty list.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.tlv.TlvException;

import java.util.ArrayList;
import java.util.List;

public class RecordList {

    private List records;
    
    private byte[] data;

    public RecordList(byte[] data, int offset, int length) throws TlvException {
        
        if(data == null)
            throw new NullPointerException("data");
        
        if(offset < 0)
            throw new IllegalArgumentException("offset is negative.");
        
        if(length < 0)
            throw new IllegalArgumentException("length is negative.");
        
        if(data.length < offset + length)
            throw new TlvException("Unexpected end of data.");
        
        // For example, a length of 8 gives two records starting at offset and offset + 4, while a
        // length of 6 is rejected.
        if((length % 4) != 0)
            throw new TlvException("Length must be a multiple of '4'.");
        
        int recordCount = length / 4;
        ArrayList recordsList = new ArrayList(recordCount);
        for(int i = 0; i < recordCount; i++) {
            // Errors in FourByteRecord come out of this constructor unchanged, but the earlier
            // length checks already guarantee that each slice is in bounds and exactly four bytes
            // long.
            FourByteRecord record = new FourByteRecord(data, offset + i * 4, 4);
            recordsList.add(record);
        }
        this.records = recordsList;
        
        this.data = new byte[length];
        System.arraycopy(data, offset, this.data, 0, length);
    }

    /**
     * Returns the stored list itself, which holds FourByteRecord objects.
     */
    public List getRecords() {
        return this.records;
    }
    
}
