package com.jaldalor.card.pin;

import java.nio.ByteBuffer;

/**
 * Builds a 29-byte block (10+2+5+4+8) from the issuer data and terminal values.
 */
public class AuthResponseData
{
    private byte[] data;
    private byte[] issuerAuthenticationData;
    private byte[] issuerAuthCounter;
    private byte[] terminalVerificationResult;
    private byte[] unpredictableNumber;
    private byte[] iccDynamicNumber;
	
	public AuthResponseData(byte[] issuerAuthenticationData, byte[] terminalVerificationResult, byte[] unpredictableNumber, 
			byte[] iccDynamicNumber)
	{
		if(issuerAuthenticationData == null)        throw new NullPointerException("issuerAuthenticationData");
        if(terminalVerificationResult == null)      throw new NullPointerException("terminalVerificationResult");
        if(unpredictableNumber == null)             throw new NullPointerException("unpredictableNumber");
        if(iccDynamicNumber == null)                throw new NullPointerException("iccDynamicNumber");

        if(issuerAuthenticationData.length != 10)   throw new IllegalArgumentException("Invalid issuer authentication data.");
        if(terminalVerificationResult.length != 5)  throw new IllegalArgumentException("Invalid terminal verification result.");
        if(unpredictableNumber.length != 4)         throw new IllegalArgumentException("Invalid unpredictable number.");
        if(iccDynamicNumber.length != 8)            throw new IllegalArgumentException("Invalid ICC dynamic number.");

        this.issuerAuthenticationData = issuerAuthenticationData;
        // The counter is the last two bytes of the issuer authentication data. Those bytes
        // therefore appear twice in the block, at offsets 8–9 and 10–11.
        this.issuerAuthCounter = new byte[] { issuerAuthenticationData[8], issuerAuthenticationData[9] };
        this.terminalVerificationResult = terminalVerificationResult;
        this.unpredictableNumber = unpredictableNumber;
        this.iccDynamicNumber = iccDynamicNumber;

        build();
			
	}
	
	private void build()
    {
        ByteBuffer buffer = ByteBuffer.allocate(10 + 2 + 5 + 4 + 8);
        buffer.put(issuerAuthenticationData);
        buffer.put(issuerAuthCounter);
        buffer.put(terminalVerificationResult);
        buffer.put(unpredictableNumber);
        buffer.put(iccDynamicNumber);
        
        data = buffer.array();

    }
	
	public byte[] getData()
    {
    	// Returns the internal array, not a copy.
    	return data;
    }

}
