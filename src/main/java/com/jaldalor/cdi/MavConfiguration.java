/*
 * Wraps a four-byte configuration value and answers single-bit questions about its first three
 * bytes through HexUtils.isBitSet. Each method name gives the mask value in decimal, so
 * isThirdByteBit32 tests 0x20 in the third byte. The fourth byte must be present but is not kept.
 */
package com.jaldalor.cdi;

import com.jaldalor.payment.codec.HexUtils;

class MavConfiguration {

    private byte firstByte;
    private byte secondByte;
    private byte thirdByte;

    /**
     * Rejects null and any length other than 4 before reading, so all three byte fields are always
     * set from a real value.
     */
    public MavConfiguration(byte[] mavConfiguration) {
        if (mavConfiguration == null)
            throw new NullPointerException("mavConfiguration");

        if (mavConfiguration.length != 0x04)
            throw new IllegalArgumentException("Length of mavConfiguration must be 4");

        firstByte = mavConfiguration[0];
        secondByte = mavConfiguration[1];
        thirdByte = mavConfiguration[2];
    }

    public boolean isThirdByteBit32() {
        return HexUtils.isBitSet(thirdByte, (byte) 0x20);
    }

    /**
     * The byte is sign-extended before masking: 0x65 gives 0x0040, while 0xC5 becomes 0xFFFFFFC5
     * and gives (short) 0xFFC0, so bits above the byte can appear in the result.
     */
    public short getFirstByteHighBits() {
        return (short) (firstByte & 0xFFC0);
    }

    public boolean isThirdByteBit64() {
        return HexUtils.isBitSet(thirdByte, (byte) 0x40);
    }

    /**
     * True when at least one of five bits is set: 0x80, 0x40, 0x10 or 0x08 in the second byte, or
     * 0x80 in the third.
     */
    public boolean hasAnyFlagSet() {
        return isSecondByteBit64()
                || isSecondByteBit128()
                || isSecondByteBit16()
                || isThirdByteBit128()
                || isSecondByteBit8();
    }

    public boolean isSecondByteBit64() {
        return HexUtils.isBitSet(secondByte, (byte) 0x40);
    }

    public boolean isSecondByteBit16() {
        return HexUtils.isBitSet(secondByte, (byte) 0x10);
    }

    public boolean isThirdByteBit128() {
        return HexUtils.isBitSet(thirdByte, (byte) 0x80);
    }

    public boolean isSecondByteBit8() {
        return HexUtils.isBitSet(secondByte, (byte) 0x08);
    }

    public boolean isSecondByteBit128() {
        return HexUtils.isBitSet(secondByte, (byte) 0x80);
    }

    public boolean isFirstByteBit32() {
        return HexUtils.isBitSet(firstByte, (byte) 0x20);
    }

    public boolean isFirstByteBit16() {
        return HexUtils.isBitSet(firstByte, (byte) 0x10);
    }

    public boolean isThirdByteBit8() {
        return HexUtils.isBitSet(thirdByte, (byte) 0x08);
    }

    public boolean isSecondByteBit32() {
        return HexUtils.isBitSet(secondByte, (byte) 0x20);
    }

    public boolean isSecondByteBit2() {
        return HexUtils.isBitSet(secondByte, (byte) 2);
    }
}
