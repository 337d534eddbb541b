/*
 * Builds a command with class 0x80 and instruction 0xB2, with sfi and recordNumber as the
 * parameter bytes.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;

public class ReadRecordCommand extends ApduCommand {

    public ReadRecordCommand(byte sfi, byte recordNumber) {
        super((byte) 0x80, (byte) 0xB2, sfi, recordNumber, 0x100);
    }
}
