package com.jaldalor.emv.message;

import com.jaldalor.e.a.errors.CodedException;

import java.util.Map;

/**
 * The gateway's 0204 answer to the 0201 message: the EXTERNAL AUTHENTICATE and STORE DATA
 * commands for the card (C1, C2), the data whose MAC the card checks (C3), the transaction date
 * (C4), the unpredictable number (C5) and the gateway address for later updates (C6 IP address,
 * C7 port, C8 their length). A field that was not sent is null.
 */
public class AuthenticationResponse {
	private final Map<Integer, byte[]> fields;

	public AuthenticationResponse(byte[] data) throws CodedException {
		fields = GatewayMessage.fields(data, 0x0204);
	}

	public byte[] getExternalAuthCommand() {
		return fields.get(0xC1);
	}

	public byte[] getStoreDataCommand() {
		return fields.get(0xC2);
	}

	public byte[] getBody() {
		return fields.get(0xC3);
	}

	public byte[] getTransactionDate() {
		return fields.get(0xC4);
	}

	public byte[] getUnpredictableNumber() {
		return fields.get(0xC5);
	}

	public byte[] getIpAddress() {
		return fields.get(0xC6);
	}

	public byte[] getPort() {
		return fields.get(0xC7);
	}

	public int getIpAndPortLength() {
		byte[] length = fields.get(0xC8);
		return length == null || length.length == 0 ? 0 : length[0] & 0xFF;
	}
}
