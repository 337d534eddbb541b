/*
 * Builds a command with class 0x80, instruction 0xAE, the caller's P1 and data, P2 fixed at 0x00
 * and an expected length of 256.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduCommand;

/**
 * AC Generation command
 * 
 */
public class GenerateAcCommand extends ApduCommand {

    public GenerateAcCommand(byte p1, byte[] data) {
		super((byte)0x80, (byte)0xAE, p1, (byte)0x00, data, 256);
	}

}
