package com.jaldalor.emv.message;

/**
 * The card's answer to STORE DATA: the mobile sequence counter (2 bytes), the encrypted MSU and
 * its MAC (last 8 bytes).
 */
public class MsuResponse {
	private final byte[] mobileSequenceCounter;
	private final byte[] encryptedData;
	private final byte[] mac;

	public MsuResponse(byte[] data) {
		if (data.length < 10) {
			throw new IllegalArgumentException("MSU response is too short.");
		}
		mobileSequenceCounter = new byte[] {data[0], data[1]};
		encryptedData = new byte[data.length - 10];
		System.arraycopy(data, 2, encryptedData, 0, encryptedData.length);
		mac = new byte[8];
		System.arraycopy(data, data.length - 8, mac, 0, 8);
	}

	public byte[] getMobileSequenceCounter() {
		return mobileSequenceCounter;
	}

	public byte[] getEncryptedData() {
		return encryptedData;
	}

	public byte[] getMac() {
		return mac;
	}
}
