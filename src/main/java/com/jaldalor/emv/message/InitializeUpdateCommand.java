package com.jaldalor.emv.message;

import com.jaldalor.apdu.ApduCommand;

/**
 * INITIALIZE UPDATE (80 50 00 00): opens the secure channel with the gateway's host challenge.
 */
public class InitializeUpdateCommand extends ApduCommand {
	public InitializeUpdateCommand(byte[] hostChallenge) {
		super((byte) 0x80, (byte) 0x50, (byte) 0x00, (byte) 0x00, hostChallenge, 256);
	}
}
