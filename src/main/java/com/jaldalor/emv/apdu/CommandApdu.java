package com.jaldalor.emv.apdu;

import com.jaldalor.apdu.ApduCommand;

/**
 * A command APDU as a reader sends it to a host card emulation service: CLA INS P1 P2, then Lc
 * and the data, then Le.
 */
public class CommandApdu extends ApduCommand {

    public CommandApdu(byte[] bytes) {
        super(bytes);
    }

    /**
     * @return CLA and INS as one number, CLA in the high byte (0x00A4 for an ISO SELECT).
     */
    public int getClaIns() {
        byte[] bytes = getBytes();
        return ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
    }

    /**
     * @return the command data (empty when the command has no Lc).
     */
    public byte[] getData() {
        byte[] bytes = getBytes();
        if (bytes.length <= 5) {
            return new byte[0];
        }
        int length = Math.min(bytes[4] & 0xFF, bytes.length - 5);
        byte[] data = new byte[length];
        System.arraycopy(bytes, 5, data, 0, length);
        return data;
    }
}
