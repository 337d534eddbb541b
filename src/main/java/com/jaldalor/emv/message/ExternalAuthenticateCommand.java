package com.jaldalor.emv.message;

import com.jaldalor.apdu.ApduCommand;

/**
 * EMV EXTERNAL AUTHENTICATE (00 82 00 00) with the issuer authentication data.
 */
public class ExternalAuthenticateCommand extends ApduCommand {
	public ExternalAuthenticateCommand(byte[] issuerAuthenticationData) {
		super((byte) 0x00, (byte) 0x82, (byte) 0x00, (byte) 0x00, issuerAuthenticationData);
	}
}
