package com.jaldalor.emv.message;

import com.jaldalor.apdu.ApduCommand;

/**
 * STORE DATA (80 E2 80 00) carrying the gateway request; the card answers with the encrypted MSU.
 */
public class StoreDataCommand extends ApduCommand {
	public StoreDataCommand(GatewayRequest request) {
		super((byte) 0x80, (byte) 0xE2, (byte) 0x80, (byte) 0x00, request.toBytes(), 256);
	}
}
