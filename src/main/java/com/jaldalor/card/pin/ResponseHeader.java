/*
 * Reads a response header from fixed offsets of a byte array. It takes a byte at 4, a two-byte
 * value at 5 decoded by BcdUtils, a six-byte serial at 7, and key id and version at 13 and 14. It
 * also takes two 0/1 flags at 15 and 16 and four flags from the control byte at 1; bytes 0, 2 and
 * 3 are not read. Each getter returns one stored field directly, so getAmount hands out the
 * internal serial array.
 */
package com.jaldalor.card.pin;

import com.jaldalor.tlv.TlvException;
import com.jaldalor.payment.codec.BcdUtils;
import com.jaldalor.payment.codec.HexUtils;

class ResponseHeader {
	private byte length;
	private short offset;
	private byte[] serial;
	private byte keyId;
	private byte keyVersion;
	private boolean lsExceeded;
	private boolean conflictingContext;
	private boolean secureFlag;
	private boolean streamFlag;
	private boolean extendedFlag;
	private boolean finalFlag;

	public ResponseHeader(byte[] data) throws TlvException {
		if (data == null)
			throw new NullPointerException("data");

		// 17 bytes are needed because the highest offset read is 16; a shorter array raises
		// TlvException rather than an index error.
		if (data.length < 17)
			throw new TlvException("Unexpected end of data.");

		length = data[4];
		offset = (short) BcdUtils.bcdToLong(data, 5, 2);

		serial = new byte[6];
		System.arraycopy(data, 7, serial, 0, serial.length);

		keyId = data[13];
		keyVersion = data[14];
		// Only 0 and 1 are accepted; any other byte rejects the whole header.
		if (data[15] == 0) {
			lsExceeded = false;
		} else if (data[15] == 1) {
			lsExceeded = true;
		} else {
			throw new TlvException("Invalid L&S exceeded byte.");
		}

		if (data[16] == 0) {
			conflictingContext = false;
		} else if (data[16] == 1) {
			conflictingContext = true;
		} else {
			throw new TlvException("Invalid conflicting context byte.");
		}

		byte dataControlByte = data[1];

		// The masks 0x40, 0x20, 0x02 and 0x01 test bits 6, 5, 1 and 0; the other bits are ignored.
		secureFlag = HexUtils.isBitSet(dataControlByte, (byte) (1 << 6));
		streamFlag = HexUtils.isBitSet(dataControlByte, (byte) (1 << 5));
		extendedFlag = HexUtils.isBitSet(dataControlByte, (byte) (1 << 1));
		finalFlag = HexUtils.isBitSet(dataControlByte, (byte) (1));
	}

	public byte getTransactionOutcome() {
		return length;
	}

	public short getCurrencyCode() {
		return offset;
	}

	public byte[] getAmount() {
		return serial;
	}

	public byte getPinStatus() {
		return keyId;
	}

	public byte getAcknowledgementStatus() {
		return keyVersion;
	}

	public boolean getSecureFlag() {
		return secureFlag;
	}

	public boolean getStreamFlag() {
		return streamFlag;
	}

	public boolean getExtendedFlag() {
		return extendedFlag;
	}

	public boolean getFinalFlag() {
		return finalFlag;
	}
}
