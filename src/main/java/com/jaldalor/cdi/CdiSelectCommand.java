/*
 * Wraps caller data in a command whose header bytes equal ISSUER_UPDATE_TEMPLATE.
 */
package com.jaldalor.cdi;

import com.jaldalor.apdu.ApduCommand;

class CdiSelectCommand extends ApduCommand {

    public CdiSelectCommand(byte[] data){
        super((byte) 0x80, (byte) 0xD4, (byte) 0x00, (byte) 0x00, data);
    }
}
