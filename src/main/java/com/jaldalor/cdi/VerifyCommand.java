/*
 * Builds a command with class 0x00 and instruction 0x20 that carries the PIN block, with
 * pinBlockType and 0x80 as the parameter bytes.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;

public class VerifyCommand extends ApduCommand {

    public VerifyCommand(byte[] pinBlock, byte pinBlockType) {
        super((byte) 0x00, (byte) 0x20, pinBlockType, (byte) 0x80, pinBlock);
    }
}
