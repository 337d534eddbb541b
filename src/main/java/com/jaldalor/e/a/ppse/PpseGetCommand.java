package com.jaldalor.e.a.ppse;

import com.jaldalor.apdu.ApduCommand;

/**
 * A PpseGetCommand represents an ApduCommand with the appropriate command data
 * to get a template or the preferred template. It also implements the p1 with
 * which we can get the (preferred) template.
 */
public class PpseGetCommand extends ApduCommand {

	/**
	 * Instantiates a new ppse get command.
	 * 
	 * @param p1
	 *            the p1
	 */
	public PpseGetCommand(byte p1) {
		// Java requires the super call first, so ApduCommand is built before p1 is checked.
		super((byte) 0x80, (byte) 0xD4, p1, (byte) 0, 256);

		// Only p1 0x01 to 0x04 are accepted; PpseManager uses 0x01, 0x03 and 0x04.
		if (p1 != (byte) 0x01 && p1 != (byte) 0x02 && p1 != (byte) 0x03
				&& p1 != (byte) 0x04) {
			throw new IllegalArgumentException("Invalid p1.");
		}
	}
}
