/*
 * Decodes a generate AC reply as it is built: it requires status word 0x9000 and response data,
 * then parses the data as TLV. GenerateAcHandler checks the outer 0x77 template and
 * GenerateAcFieldHandler fills the package-private fields below. Any failure becomes an
 * IllegalArgumentException, so an instance always comes from a successful parse.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduResponse;
import com.jaldalor.tlv.TlvException;
import com.jaldalor.tlv.TlvParser;

public class GenerateAcResponse extends ApduResponse {

	/**
	 * These fields are assigned only by GenerateAcFieldHandler and stay null when the matching tag
	 * is absent from the reply.
	 */
	byte[] cryptogramInfo = null;
	byte[] atc = null;
	byte[] cryptogram = null;
    byte[] issuerApplicationData = null;
    
	/**
	 * Instantiates a new generate ac response.
	 * 
	 * @param data
	 *            the data
	 */
	public GenerateAcResponse(byte[] data) {
		super(data);
		
		// check if the response is valid
        if(this.getStatusWord() != (short)0x9000)
            throw new IllegalArgumentException("Invalid status word '" + this.getStatusWord() + "' of generate AC APDU response.");
        
        byte[] apduResponseData = this.getData();
        if(apduResponseData == null)
            throw new IllegalArgumentException("No data was received from a generate AC APDU response.");
        
        // The parse runs inside the constructor, so the handlers write into this object before the
        // object is returned.
        TlvParser parser = new TlvParser(apduResponseData, 0, apduResponseData.length, new GenerateAcHandler(this));
        
        try {
            parser.processAll();
        } catch(TlvException e) {
            throw new IllegalArgumentException("Invalid generate AC APDU response.", e);
        }
	}

	/**
	 * @return cryptogram information
	 */
	public byte[] getCryptogramInfo() {
		// Returns the stored array itself, so changes made by the caller affect this response. The
		// value is null if the field was not present.
		return this.cryptogramInfo;
	}
	
	/**
	 * @return ATC
	 */
	public byte[] getAtc() {
		return this.atc;
	}

	/**
	 * @return cryptogram
	 */
	public byte[] getCryptogram() {
		return this.cryptogram;
	}
	
	/**
	 * @return  issuerApplicationData
	 */
	public byte[] getIssuerApplicationData() {
		return this.issuerApplicationData;
	}
	
	
}
