/*
 * Wraps a 4- or 10-byte configuration value. It keeps the first two bytes for bit tests through
 * HexUtils.isBitSet and, for the 10-byte form, bytes 4 to 9 as extra data; bytes 2 and 3 are not
 * kept.
 */
package com.jaldalor.cdi;

import com.jaldalor.payment.codec.HexUtils;

class MavIuroConfiguration {
    private byte firstByte;
    private byte secondByte;
    private byte[] extraData;

    public MavIuroConfiguration(byte[] mavIuroConfiguration) {
        if (mavIuroConfiguration == null)
            throw new NullPointerException("mavIuroConfiguration");

        if (mavIuroConfiguration.length != 4 && mavIuroConfiguration.length != 10)
            throw new IllegalArgumentException("Length of mavIuroConfiguration must be 4 or 10");

        firstByte = mavIuroConfiguration[0];
        secondByte = mavIuroConfiguration[1];
        // extraData is always six bytes long, so getExtraData never returns null or a shorter
        // array, whichever form arrived.
        extraData = new byte[6];
        // Only the 10-byte form carries the extra six bytes; otherwise they stay zero
        if (mavIuroConfiguration.length == 10)
            System.arraycopy(mavIuroConfiguration, 4, extraData, 0, 6);
    }

    /**
     * Method names give the mask in decimal: isFirstByteBit64 tests 0x40 and isFirstByteBit4 tests
     * 0x04.
     */
    public boolean isFirstByteBit64() {
        return HexUtils.isBitSet(firstByte, (byte) 0x40);
    }

    public boolean isFirstByteBit32() {
        return HexUtils.isBitSet(firstByte, (byte) 0x20);
    }

    public boolean isFirstByteBit16() {
        return HexUtils.isBitSet(firstByte, (byte) 0x10);
    }

    public boolean isFirstByteBit4() {
        return HexUtils.isBitSet(firstByte, (byte) 0x04);
    }

    public byte[] getExtraData() {
        return extraData;
    }

    public boolean isSecondByteBit128() {
        return HexUtils.isBitSet(secondByte, (byte) 0x80);
    }
}
