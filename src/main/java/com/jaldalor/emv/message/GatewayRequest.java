/*
 * Collects eight byte-array fields through setters and serializes them with toBytes into one
 * message. The message is tag byte 0x83, then a one-byte length, then the fields in a fixed order.
 * totalLength sums every field's length, so all eight setters must be called before toBytes; any
 * field left null makes toBytes throw a NullPointerException.
 */
package com.jaldalor.emv.message;

public class GatewayRequest {
	
	/**
	 * Each setter stores the caller's array itself, not a copy, so changes the caller makes to it
	 * later show up in the next toBytes.
	 */
	private byte[] prefix;
	private byte[] sessionKey;
	private byte[] cardData;
	private byte[] terminalData;
	private byte[] amountData;
	private byte[] currencyData;
	private byte[] dateData;
	private byte[] trailer;

	private int totalLength() {
		return 0
		+ prefix.length
		+ sessionKey.length
		+ cardData.length
		+ terminalData.length
		+ amountData.length
		+ currencyData.length
		+ dateData.length
		+ trailer.length;
	}

	public void setPrefix(byte[] prefix) {
		this.prefix = prefix;
	}

	/**
	 * Example: fields totalling 40 bytes give a 42-byte array whose bytes are 0x83, 40, then the
	 * fields.
	 */
	public byte[] toBytes() {
		int len = totalLength();
		byte[] msg = new byte[2+len];
		int offset = 0;
		
		msg[offset++] = (byte)0x83;
		// The length byte counts only the field bytes, not the two header bytes.
		msg[offset++] = (byte)len;
		// Fields are copied in this order whatever order the setters ran in, and each copy
		// advances offset by that field's length.
		System.arraycopy(prefix, 0, msg, offset, prefix.length); offset += prefix.length;
		System.arraycopy(sessionKey, 0, msg, offset, sessionKey.length); offset += sessionKey.length;
		System.arraycopy(cardData, 0, msg, offset, cardData.length); offset += cardData.length;
		System.arraycopy(terminalData, 0, msg, offset, terminalData.length); offset += terminalData.length;
		System.arraycopy(amountData, 0, msg, offset, amountData.length); offset += amountData.length;
		System.arraycopy(currencyData, 0, msg, offset, currencyData.length); offset += currencyData.length;
		System.arraycopy(dateData, 0, msg, offset, dateData.length); offset += dateData.length;
		System.arraycopy(trailer, 0, msg, offset, trailer.length); offset += trailer.length;
		
		return msg;
	}

	public void setSessionKey(byte[] sessionKey) {
		this.sessionKey = sessionKey;
	}

	public void setCardData(byte[] cardData) {
		this.cardData = cardData;
	}

	public void setTerminalData(byte[] terminalData) {
		this.terminalData = terminalData;
	}

	public void setAmountData(byte[] amountData) {
		this.amountData = amountData;
	}

	public void setDateData(byte[] dateData) {
		this.dateData = dateData;
	}

	public void setTrailer(byte[] trailer) {
		this.trailer = trailer;
	}

	public void setCurrencyData(byte[] currencyData) {
		this.currencyData = currencyData;
	}	
}
