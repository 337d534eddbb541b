package com.jaldalor.e.a.cabinet;

/**
 * This class contains a pair of consecutive bytes.
 */
public class BytePair {

    private byte[] bytes;

    /**
     * Creates a new BytePair with two given bytes.
     *
     * @param firstByte
     *            The first byte.
     * @param secondByte
     *            The second byte.
     */
    public BytePair(byte firstByte, byte secondByte) {
        // Always two bytes: index 0 holds firstByte and index 1 holds secondByte.
        bytes = new byte[2];
        bytes[0] = firstByte;
        bytes[1] = secondByte;
    }

    /**
     * Returns an array of two bytes representing the data.
     *
     * @return A byte array, with the first byte stored at index 0 and the last byte at index (length -1).
     */
    public byte[] getBytes() {
        // This is the stored array, not a copy; writing to it changes the pair.
        return bytes;
    }
}
