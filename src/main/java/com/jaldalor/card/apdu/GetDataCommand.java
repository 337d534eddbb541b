/*
 * Builds a GET DATA command that splits a two-byte tag across P1 and P2.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduCommand;

/**
 * 
 * Representation of GET DATA command
 *
 */
public class GetDataCommand extends ApduCommand {

    /**
     * Requested tag
     */
    private int tag;
    
    public GetDataCommand(int tag) {
        // The high byte goes to P1 and the low byte to P2; for example, tag 0x9F36 gives P1 0x9F
        // and P2 0x36. The range check has to come after super(), so an invalid tag throws only
        // after the superclass constructor has run.
        super((byte)0x80, (byte)0xCA, (byte)((tag >> 8) & 0xFF), (byte)(tag & 0xFF), 256);
        
        if(tag > 0xFFFF || tag < 0x0000)
            throw new IllegalArgumentException("Invalid tag.");
        
        this.tag = tag;
    }
}
