package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.ApduCommand;

/**
 * A PpseUpdateCommand represents an ApduCommand with the appropriate command
 * data to send the clear or append a new AID to the PPSE of the wallet applet.
 * It also implements the p1 with which we can either clear all the AIDs or
 * append a new AID.
 */
public class PpseUpdateCommand extends ApduCommand {

	/**
	 * Instantiates a new pPSE update command without command data.
	 * 
	 * @param p1
	 *            the p1
	 */
	public PpseUpdateCommand(byte p1) {
		super((byte) 0x80, (byte) 0xD2, p1, (byte) 0);

		// Commands without data accept only 0x04 to 0x06; PpseManager sends 0x05 to clear and 0x04
		// to cancel an override.
		if (p1 != (byte) 0x04 && p1 != (byte) 0x05 && p1 != (byte) 0x06) {
			throw new IllegalArgumentException("Invalid p1.");
		}
	}

	/**
	 * Instantiates a new pPSE update command, used to add applications,
	 * optionally preceded by a clear.
	 * 
	 * @param p1
	 *            the p1
	 * @param pDirectoryDataBytes
	 *            the p directory data bytes
	 */
	public PpseUpdateCommand(byte p1, byte[] pDirectoryDataBytes) {
		super((byte) 0x80, (byte) 0xD2, p1, (byte) 0, pDirectoryDataBytes);

		// Commands with data accept only 0x01 to 0x03, so the two constructors never share a p1
		// value.
		if (p1 != (byte) 0x03 && p1 != (byte) 0x02 && p1 != (byte) 0x01) {
			throw new IllegalArgumentException("Invalid p1.");
		}
	}
}
