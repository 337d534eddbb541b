package com.jaldalor.card.pin;

import java.nio.ByteBuffer;

/**
 * Concatenates twelve fixed-length fields, in constructor-argument order, into one 43-byte block
 * built at construction time.
 */
public class TransactionDataBlock
{
	private byte[] data;
	private byte[] amountAuthorized;
	private byte[] amountOther;
	private byte[] terminalCountryCode;
	private byte[] terminalVerificationResult;
	private byte[] transactionCurrencyCode;
	private byte[] transactionDate;
	private byte[] transactionType;
	private byte[] unpredictableNumber;
	private byte[] terminalType;
	private byte[] dataAuthenticationCode;
	private byte[] iccDynamicNumber;
	private byte[] cardholderVerificationMethod;
	
	public TransactionDataBlock(byte[] amountAuthorized, byte[] amountOther, byte[] terminalCountryCode,
			byte[] terminalVerificationResult, byte[] transactionCurrencyCode, byte[] transactionDate,
			byte[] transactionType, byte[] unpredictableNumber, byte[] terminalType,
			byte[] dataAuthenticationCode, byte[] iccDynamicNumber, byte[] cardholderVerificationMethod)
	{
		// The arrays are kept by reference. build() copies their contents, so changing a caller's
		// array later does not alter getData().
		this.amountAuthorized = amountAuthorized;
		this.amountOther = amountOther;
		this.terminalCountryCode = terminalCountryCode;
		this.terminalVerificationResult = terminalVerificationResult;
		this.transactionCurrencyCode = transactionCurrencyCode;
		this.transactionDate = transactionDate;
		this.transactionType = transactionType;
		this.unpredictableNumber = unpredictableNumber;
		this.terminalType = terminalType;
		this.dataAuthenticationCode = dataAuthenticationCode;
		this.iccDynamicNumber = iccDynamicNumber;
		this.cardholderVerificationMethod = cardholderVerificationMethod;
		
		if(null == amountAuthorized) 				throw new NullPointerException("");
        if(null == amountOther) 					throw new NullPointerException("amountOther");
        if(null == terminalCountryCode) 			throw new NullPointerException("terminalCountryCode");
        if(null == terminalVerificationResult)		throw new NullPointerException("terminalVerificationResult");
        if(null == transactionCurrencyCode)			throw new NullPointerException("transactionCurrencyCode");
        if(null == transactionDate)					throw new NullPointerException("transactionDate");
        if(null == transactionType) 				throw new NullPointerException("transactionType");
        if(null == unpredictableNumber)				throw new NullPointerException("unpredictableNumber");
        if(null == terminalType)					throw new NullPointerException("terminalType");
        if(null == dataAuthenticationCode)			throw new NullPointerException("dataAuthenticationCode");
        if(null == iccDynamicNumber) 	            throw new NullPointerException("iccDynamicNumber");
        if(null == cardholderVerificationMethod) 	throw new NullPointerException("cardholderVerificationMethod");
        
        // These exact lengths must match the allocation in build(). Adding or resizing a field
        // means changing both places.
        if(amountAuthorized.length != 6)            throw new IllegalArgumentException("Invalid amount authorized");
        if(amountOther.length != 6)                 throw new IllegalArgumentException("Invalid amount other");
        if(terminalCountryCode.length != 2)         throw new IllegalArgumentException("Invalid terminal country code");
        if(terminalVerificationResult.length != 5)  throw new IllegalArgumentException("Invalid terminal verification result");
        if(transactionCurrencyCode.length != 2)     throw new IllegalArgumentException("Invalid transaction currency code");
        if(transactionDate.length != 3)             throw new IllegalArgumentException("Invalid transaction date");
        if(transactionType.length != 1)             throw new IllegalArgumentException("Invalid transaction type");
        if(unpredictableNumber.length != 4)         throw new IllegalArgumentException("Invalid unpredictable number");
        if(terminalType.length != 1)                throw new IllegalArgumentException("Invalid terminal type");
        if(dataAuthenticationCode.length != 2)      throw new IllegalArgumentException("Invalid data authentication code");
        if(iccDynamicNumber.length != 8)            throw new IllegalArgumentException("Invalid icc dynamic number");
        if(cardholderVerificationMethod.length != 3)throw new IllegalArgumentException("Invalid card holder verification method");
        
        // Runs only after every null and length check has passed. The total length then equals the
        // buffer capacity, so no put can overflow.
        build();
               
	}
    
    private void build()
    {
    	// 6+6+2+5+2+3+1+4+1+2+8+3 = 43 bytes.
    	ByteBuffer buffer = ByteBuffer.allocate(6 + 6 + 2 + 5 + 2 + 3 + 1 + 4 + 1 + 2 + 8 + 3);
        buffer.put(amountAuthorized);
        buffer.put(amountOther);
        buffer.put(terminalCountryCode);
        buffer.put(terminalVerificationResult);
        buffer.put(transactionCurrencyCode);
        buffer.put(transactionDate);
        buffer.put(transactionType);
        buffer.put(unpredictableNumber);
        buffer.put(terminalType);
        buffer.put(dataAuthenticationCode);
        buffer.put(iccDynamicNumber);
        buffer.put(cardholderVerificationMethod);

        // The buffer is completely filled, so the backing array is the whole block with no
        // trailing zeros.
        data = buffer.array();
    }
    
    public byte[] getData()
    {
    	// Returns the internal array, not a copy.
    	return data;
    }

}
