/*
 * Overrides length decoding in TlvParser to read the lengths of basic encoding rules. It uses the
 * parent's position cursor, which it moves past the bytes it reads.
 */
package com.jaldalor.card.tlv;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvParser;

/**
 * A TLV parser that reads lengths in basic encoding rules form.
 */
public class BerLengthParser extends TlvParser {
    
    private byte[] data;
    
    /**
     * One past the last byte this parser may read.
     */
    private int limit;
    
    public BerLengthParser(byte[] data, int offset, int length, TlvHandler handler) {
        super(data, offset, length, handler);
        
        this.data = data;
        this.limit = offset + length;
    }

    @Override
    protected int readLength() throws TlvException {
        
        if(position >= limit)
            throw new TlvException("Unexpected end of data.");
        
        // If the first byte is below 0x80, that byte is itself the length. The byte is
        // sign-extended here, so the check masks it with 0xFF.
        int lengthValue = data[position++];
        if((lengthValue & 0xFF) >= 0x80) {
            int numberOfOctets = lengthValue & 0x7F;
            // A first byte of 0x81 to 0x83 means that 1 to 3 big-endian length bytes follow; for
            // example, 82 01 00 gives 256.
            if(0 < numberOfOctets && numberOfOctets < 4) {
                // The last of the following bytes is at position + count - 1, and it must lie
                // before limit.
                if(position + (numberOfOctets - 1) >= limit)
                    throw new TlvException("Unexpected end of data.");
                
                lengthValue = 0;
                for(int i = 0; i < numberOfOctets; i++) {
                    lengthValue = (data[position++] & 0xFF) | (lengthValue << 8);
                }
            } else {
                // A first byte of 0x80 or 0x84 and above is returned as its own unsigned value;
                // for example, 0x84 gives 132.
                lengthValue &= 0xFF;
            }
        }
        
        return lengthValue;
    }
    
}
