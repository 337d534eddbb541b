/*
 * Decodes a get processing options reply. It requires status word 0x9000 and data that parse as
 * one 0x77 template, whose contents are read by GpoRecordHandler. That handler fills the two
 * package-private fields, and both fields must be set once the parse ends.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

public class GetProcessingOptionsResponse extends ApduResponse {

    byte[] applicationInterchangeProfile;
    
    byte[] applicationFileLocator;

    public GetProcessingOptionsResponse(byte[] data) {
        super(data);

        if(this.getStatusWord() != (short)0x9000)
            throw new IllegalArgumentException("Invalid status word '" + this.getStatusWord() + "' of get processing options APDU response.");

        byte[] apduResponseData = this.getData();
        if(apduResponseData == null)
            throw new IllegalArgumentException("No data was received from a get processing options APDU response.");

        // GpoTemplateHandler rejects any outer tag other than 0x77, and the handler for the inner
        // fields rejects any field other than 0x82 or 0x94.
        TlvParser parser = new TlvParser(apduResponseData, 0, apduResponseData.length, new GpoTemplateHandler(this));
        try {
            parser.processAll();
        } catch(TlvException e) {
            throw new IllegalArgumentException("TLV parsing failed.", e);
        }

        // A successful parse can still leave a field unset, because the template might leave out
        // either tag; this check makes both fields required.
        if(this.applicationInterchangeProfile == null)
            throw new IllegalArgumentException("Application interchange profile is missing in value.");

        if(this.applicationFileLocator == null)
            throw new IllegalArgumentException("Application file locator is missing in value.");
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public byte[] getApplicationFileLocator() {
        return applicationFileLocator;
    }

}
