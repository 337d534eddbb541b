/*
 * Builds a get processing options command with a fixed body and an expected length of 256.
 */
package com.jaldalor.card.apdu;

import com.jaldalor.apdu.ApduCommand;

public class GetProcessingOptionsCommand extends ApduCommand {

    /**
     * Every instance receives this same static array as its command data.
     */
    private static final byte[] gpoData =  new byte[] { (byte)0x83, (byte)0x00 };

    public GetProcessingOptionsCommand() {
        super((byte)0x80, (byte)0xA8, (byte)0x00, (byte)0x00, gpoData, 256);
    }

}
