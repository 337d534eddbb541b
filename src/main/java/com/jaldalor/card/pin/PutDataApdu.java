/*
 * Builds a 0x80/0xDA command whose two parameter bytes are the two bytes of objectId, split by
 * ShortBytes.
 */
package com.jaldalor.card.pin;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.payment.codec.ShortBytes;

public class PutDataApdu extends ApduCommand {
	public PutDataApdu(short objectId, byte[] data) {
		super((byte) 0x80, (byte) 0xDA, ShortBytes.getShortByte(objectId, true),
				ShortBytes.getOtherShortByte(objectId, true), data);
	}
}
