/*
 * Wraps data in an APDU command with class byte 0x84, instruction 0xDE and both parameter bytes
 * zero.
 */
package com.jaldalor.emv.message;

import com.jaldalor.apdu.ApduCommand;

public class GatewayCommand extends ApduCommand {
	public GatewayCommand(byte[] data) {
		super((byte)0x84,  // cla
		      (byte)0xDE,  // ins
		      (byte)0x00,  // p1
		      (byte)0x00,  // p2
		      data);
	}

}
