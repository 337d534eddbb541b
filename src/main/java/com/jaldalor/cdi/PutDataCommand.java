/*
 * Builds a command with class byte 0x80 and instruction 0xDA, splitting the short tag into the two
 * parameter bytes through ShortBytes; the one-argument form sends a single-byte data field.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;
import com.jaldalor.payment.codec.ShortBytes;

public class PutDataCommand extends ApduCommand {

    public PutDataCommand(short tag) {
        super((byte) 0x80, (byte) 0xDA, ShortBytes.getShortByte(tag, true), ShortBytes.getOtherShortByte(tag, true),
                new byte[1]);
    }

    public PutDataCommand(short tag, byte[] data) {
        super((byte) 0x80, (byte) 0xDA, ShortBytes.getShortByte(tag, true), ShortBytes.getOtherShortByte(tag, true),
                data);
    }
}
