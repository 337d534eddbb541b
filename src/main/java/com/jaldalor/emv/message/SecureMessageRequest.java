/*
 * Builds the 0301 frame once in the constructor from TLV fields C1, C2 and C4 to C8, and
 * getMessage returns that same array.
 */
package com.jaldalor.emv.message;

import com.jaldalor.tlv.TlvBuilder;

/**
 * The 0301 message: hands the card's encrypted MSU to the issuer through the gateway.
 */
public class SecureMessageRequest {
	private final byte[] message;

	public SecureMessageRequest(byte[] token, byte processingType, byte[] terminalNumber, byte[] mobileSequenceCounter,
			byte[] issuerCountryCode, byte[] encryptedData, byte[] mac) {
		TlvBuilder fields = new TlvBuilder();
		fields.add(0xC1, terminalNumber);
		// A null token is sent as an empty C2 field instead of being left out.
		fields.add(0xC2, token == null ? new byte[0] : token);
		fields.addByte(0xC4, processingType);
		fields.add(0xC5, mobileSequenceCounter);
		fields.add(0xC6, issuerCountryCode);
		fields.add(0xC7, encryptedData);
		fields.add(0xC8, mac);
		message = GatewayMessage.frame(0x0301, fields);
	}

	public byte[] getMessage() {
		return message;
	}
}
