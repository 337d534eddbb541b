package com.jaldalor.apdu;

import com.jaldalor.payment.codec.HexUtils;

/**
 * A response APDU: the data, then the two status bytes SW1 SW2.
 */
public class ApduResponse {
    private final byte[] bytes;

    public ApduResponse(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        if (bytes.length < 2) {
            throw new IllegalArgumentException("A response holds at least the two status bytes.");
        }
        this.bytes = bytes;
    }

    /**
     * @return SW1 SW2; 90 00 gives (short) 0x9000.
     */
    public short getStatusWord() {
        return (short) (((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF));
    }

    /**
     * @return a copy of the data without the status word; empty when there is none.
     */
    public byte[] getData() {
        byte[] data = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, data, 0, data.length);
        return data;
    }

    @Override
    public String toString() {
        return HexUtils.toHexString(bytes);
    }
}
