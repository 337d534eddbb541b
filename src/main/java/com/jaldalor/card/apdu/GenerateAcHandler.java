package com.jaldalor.card.apdu;

import com.jaldalor.tlv.TlvHandler;
import com.jaldalor.tlv.TlvHandlerException;
import com.jaldalor.tlv.TlvParser;
import com.jaldalor.tlv.TlvException;

/**
 * Handles the outer level of a generate AC reply, which must be one template with tag 0x77. It
 * parses that template's contents again with GenerateAcFieldHandler, which writes into the shared
 * response.
 */
class GenerateAcHandler implements TlvHandler {

    final GenerateAcResponse response;
    
    GenerateAcHandler(GenerateAcResponse response) {
        this.response = response;
    }
    
    @Override
    public void handle(int tag, byte[] value, int offset, int length) throws TlvHandlerException {
       
    	if(tag != 0x77) {
    		throw new TlvHandlerException("Invalid data.");
    	}
    	
        // The nested parser reads only the template's value range, from offset to offset + length.
        TlvParser parser = new TlvParser(value, offset, length, new GenerateAcFieldHandler(this));
        try {
            parser.processAll();
        } catch(TlvException e) {
            // Nested parse errors are wrapped so that they match the handler's declared exception
            // type.
            throw new TlvHandlerException(e);
        }
        
       
    }

}
