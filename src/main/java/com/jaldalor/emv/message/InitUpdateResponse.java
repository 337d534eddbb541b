package com.jaldalor.emv.message;

/**
 * The card's answer to INITIALIZE UPDATE (key data, sequence counter, card challenge and
 * cryptogram), which the 0201 message hands on to the gateway as it is.
 */
public class InitUpdateResponse {
	private final byte[] data;

	public InitUpdateResponse(byte[] data) {
		if (data == null) {
			throw new NullPointerException("data");
		}
		this.data = data;
	}

	public byte[] getData() {
		return data;
	}
}
