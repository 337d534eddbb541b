/*
 * Builds a command with class byte 0x80 and instruction 0xF0, then rejects unsupported P1/P2 pairs
 * with IllegalArgumentException after the superclass is built. The no-data form accepts only P1
 * 0x80.
 */
package com.jaldalor.e.a.cabinet;

class ApduRequest extends com.jaldalor.apdu.ApduCommand {
    public ApduRequest(byte p1) {
        super((byte) 0x80, (byte) 0xF0, p1, (byte) 0x00);
        // The (byte) casts matter because bytes are signed: (byte) 0x80 is -128, while the int
        // 0x80 is 128 and no byte equals it.
        if (p1 != (byte) 0x80) {
            throw new IllegalArgumentException("Invalid p1.");
        }
    }

    public ApduRequest(byte p1, byte p2, byte[] data) {
        super((byte) 0x80, (byte) 0xF0, p1, p2, data);
        if (p1 == 0x01) {
            if (p2 != 0x00 && p2 != 0x01) {
                throw new IllegalArgumentException("Invalid p1 and p2.");
            }
        } else if (p1 == 0x02) {
            if (p2 != 0x01 && p2 != (byte) 0x81 && p2 != 0x02 && p2 != (byte) 0x82) {
                throw new IllegalArgumentException("Inavlid p1 and p2.");
            }
        } else if (p1 == 0x04) {
            if (p2 != 0x00 && p2 != (byte) 0x80) {
                throw new IllegalArgumentException("Invalid p1 and p2.");
            }
        } else {
            throw new IllegalArgumentException("Invalid p1.");
        }
    }
}
