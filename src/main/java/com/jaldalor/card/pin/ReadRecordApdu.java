/*
 * Builds a 0x90/0x2D command: objectId 0x1234 yields bytes 0x12 and 0x34, with the int 256 as the
 * last argument.
 */
package com.jaldalor.card.pin;

import com.jaldalor.apdu.ApduCommand;

class ReadRecordApdu extends ApduCommand {
	public ReadRecordApdu(short objectId) {
		super((byte) 0x90, (byte) 0x2D, (byte) (objectId >> 8),
				(byte) (objectId & 0xFF), 256);
	}
}
