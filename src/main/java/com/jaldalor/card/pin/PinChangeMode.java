/*
 * Names the three PIN change requests, each carrying the byte placed in the command header.
 */
package com.jaldalor.card.pin;

public enum PinChangeMode {
	RESET_PTC_WITH_PUK((byte) 0x00), CHANGEPIN_WITH_PUK((byte) 0x01), CHANGEPIN_WITH_PIN(
			(byte) 0x80);

	protected final byte code;

	private PinChangeMode(byte code) {
		this.code = code;
	}
}
