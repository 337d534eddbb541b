package com.jaldalor.apdu;

import com.jaldalor.payment.codec.HexUtils;

import java.util.Arrays;

/**
 * An application identifier (ISO 7816-5): up to 16 bytes, the first five being the registered
 * application provider id (RID).
 */
public class Aid {
    private final byte[] bytes;

    public Aid(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        this.bytes = bytes.clone();
    }

    public byte[] getBytes() {
        return bytes.clone();
    }

    /**
     * @return the AID bytes, as getBytes.
     */
    public byte[] getIdentifier() {
        return getBytes();
    }

    /**
     * Partial match as in SELECT by name: true when one AID starts with all bytes of the other,
     * so that a PPSE entry A0000000031010 01 matches the card's A0000000031010.
     */
    public boolean matches(Aid other) {
        if (other == null) {
            return false;
        }
        int common = Math.min(bytes.length, other.bytes.length);
        for (int i = 0; i < common; i++) {
            if (bytes[i] != other.bytes[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return this AID with one more byte, e.g. a priority, appended.
     */
    public Aid appendSuffix(int suffix) {
        byte[] extended = Arrays.copyOf(bytes, bytes.length + 1);
        extended[bytes.length] = (byte) suffix;
        return new Aid(extended);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Aid && Arrays.equals(bytes, ((Aid) o).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return HexUtils.toHexString(bytes);
    }
}
