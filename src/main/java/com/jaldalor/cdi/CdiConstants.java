/*
 * Holds fixed byte arrays for use within this package: one eight-byte array and three four-byte
 * headers.
 */
package com.jaldalor.cdi;

class CdiConstants {

    public static final byte[] DEFAULT_TEMPLATE = new byte[] {
        (byte)0x24,
        (byte)0xFF,
        (byte)0xFF,
        (byte)0xFF,
        (byte)0xFF,
        (byte)0xFF,
        (byte)0xFF,
        (byte)0xFF
    };

    public static final byte[] ISSUER_TEMPLATE = new byte[] {
        (byte)0x80,
        (byte)0xEA,
        (byte)0x00,
        (byte)0x00,
    };

    /**
     * These four bytes match the header that CdiSelectCommand passes to ApduCommand.
     */
    public static final byte[] ISSUER_UPDATE_TEMPLATE = new byte[] {
        (byte)0x80,
        (byte)0xD4,
        (byte)0x00,
        (byte)0x00,
    };

    public static final byte[] BLOCK_TEMPLATE = new byte[] {
        (byte)0x80,
        (byte)0x84,
        (byte)0x00,
        (byte)0x00,
    };
}
