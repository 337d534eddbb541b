/*
 * Builds a fixed read-record command whose third header byte is the caller's record number.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;

class CdiReadRecordCommand extends ApduCommand {
    public CdiReadRecordCommand(byte recordNumber){
        super(
            (byte) 0x80,
            (byte) 0xD8,
            recordNumber,
            (byte) 0x00, 256);
    }
}
