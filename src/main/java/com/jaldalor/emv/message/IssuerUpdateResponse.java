package com.jaldalor.emv.message;

import com.jaldalor.e.a.errors.CodedException;

import java.util.Map;

/**
 * The gateway's 0304 answer with the issuer's response: the response code (8A, two ASCII
 * digits), issuer authentication data (91), issuer script templates (71, 72), the balances
 * (C1, 20 bytes each), the updated balance status (C2) and the data whose MAC the card checks
 * (C3). A field that was not sent is null.
 */
public class IssuerUpdateResponse {
	private final Map<Integer, byte[]> fields;

	public IssuerUpdateResponse(byte[] data) throws CodedException {
		fields = GatewayMessage.fields(data, 0x0304);
		if (fields.get(0x8A) == null || fields.get(0xC3) == null) {
			throw new CodedException(19, "PCE mobile gateway response format failure.");
		}
	}

	public byte[] getBody() {
		return fields.get(0xC3);
	}

	public String getResponseCode() {
		return new String(fields.get(0x8A), java.nio.charset.Charset.forName("US-ASCII"));
	}

	public byte[] getIssuerAuthenticationData() {
		return fields.get(0x91);
	}

	public byte[] getIssuerScript1() {
		return fields.get(0x71);
	}

	public byte[] getIssuerScript2() {
		return fields.get(0x72);
	}

	public byte[] getData() {
		return fields.get(0xC1);
	}

	public byte[] getUpdatedBalance() {
		return fields.get(0xC2);
	}
}
