/*
 * Extends BerLengthParser so that every tag is read as exactly two big-endian bytes, while lengths
 * are still decoded as basic encoding rules lengths.
 */
package com.jaldalor.card.tlv;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;

public class TwoByteTagParser extends BerLengthParser {
    
    private byte[] data;
    
    private int limit;
    
    public TwoByteTagParser(byte[] data, int offset, int length, TlvHandler handler) {
        super(data, offset, length, handler);
        
        this.data = data;
        this.limit = offset + length;
    }
    

    @Override
    public int readTag() throws TlvException {
        
        byte firstByte = data[position++];
        // This check makes sure the second tag byte exists before it is read.
        if(position >= limit)
            throw new TlvException("Unexpected end of data.");
        
        // The two bytes are combined with the first byte high, and the mask keeps the result
        // non-negative; for example, 9F 27 gives 0x9F27.
        return (short)((firstByte & 0xFF) << 8 | data[position++] & 0xFF) & 0xFFFF;
    }
    
    
}
