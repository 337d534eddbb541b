package com.jaldalor.card.pin;

/**
 * A card record has a fixed 22-byte layout. The fields occupy bytes 0 to 19.
 */
class CardRecord {
	private byte kind;
	private byte[] serial;
	private byte[] counter;
	private byte[] limit;
	private byte[] code;
	private byte[] key;

	/**
	 * Constructor.
	 * 
	 * @param data
	 *            Byte buffer with card record information.
	 * @throws NullPointerException
	 *             The parameter data is null.
	 * @throws IllegalArgumentException
	 *             The parameter data does not have a valid length.
	 */
	public CardRecord(byte[] data) {
		if (data == null)
			throw new NullPointerException("data");

		if (data.length != 22)
			throw new IllegalArgumentException(
					"Parameter data must havle length of 22.");

		// Each field starts where the previous one ended, so adding or reordering fields shifts
		// every later offset. Counter is 7-8, limit 9-11, code 12-13 and key 14-19.
		int offset;
		int position;

		// kind
		kind = data[0];

		// card serial
		serial = new byte[6];
		position = 0;
		offset = 1;
		System.arraycopy(data, offset, serial, position, serial.length);

		// counter
		counter = new byte[2];
		position = 0;
		offset += serial.length;
		System.arraycopy(data, offset, counter, position, counter.length);

		// limit
		limit = new byte[3];
		position = 0;
		offset += counter.length;
		System.arraycopy(data, offset, limit, position, limit.length);

		// code
		code = new byte[2];
		position = 0;
		offset += limit.length;
		System.arraycopy(data, offset, code, position, code.length);

		// key
		key = new byte[6];
		position = 0;
		offset += code.length;
		System.arraycopy(data, offset, key, position, key.length);
	}

	public byte[] getAmount() {
		return serial;
	}

	public byte[] getCurrencyCode() {
		return counter;
	}

	public byte[] getTransactionDate() {
		return limit;
	}

	public byte[] getCardVerificationResults() {
		return key;
	}
}
