/*
 * Stores the values of the inner TLV fields of a generate AC reply into the response owned by the
 * parent GenerateAcHandler. It recognises four two-byte tags and skips every other tag without
 * error.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.tlv.TlvHandler;

class GenerateAcFieldHandler implements TlvHandler {

    final GenerateAcHandler handler;
    
    GenerateAcFieldHandler(GenerateAcHandler handler) {
        this.handler = handler;
    }
    
    /**
     * Each recognised value is copied into a new array, so the response does not depend on the
     * parser's buffer. If a tag appears twice, the later value replaces the earlier one.
     */
    @Override
    public void handle(int tag, byte[] value, int offset, int length) {
        
        if(tag == 0x9F27) {
        	handler.response.cryptogramInfo = new byte[length];
        	System.arraycopy(value, offset, handler.response.cryptogramInfo, 0, length);
        }
        else if(tag == 0x9F36)
        {
        	handler.response.atc = new byte[length];
        	System.arraycopy(value, offset, handler.response.atc, 0, length);        	
        }
        else if(tag == 0x9F26)
        {
        	handler.response.cryptogram = new byte[length];
        	System.arraycopy(value, offset, handler.response.cryptogram, 0, length);
        }
        else if(tag == 0x9F10)
        {
            handler.response.issuerApplicationData = new byte[length];
            System.arraycopy(value, offset, handler.response.issuerApplicationData, 0, length);
        }
       
    }
    
}
