package com.jaldalor.apdu;

import com.jaldalor.payment.codec.HexUtils;

/**
 * An ISO 7816-4 command APDU in short form: CLA INS P1 P2, then Lc and the data when there is
 * data, then Le when a response length is expected (256 is sent as 00).
 */
public class ApduCommand {
    private final byte[] bytes;

    /**
     * @param bytes a whole encoded command, e.g. one that a server built; it is copied.
     */
    public ApduCommand(byte[] bytes) {
        if (bytes == null) {
            throw new NullPointerException("bytes");
        }
        if (bytes.length < 4) {
            throw new IllegalArgumentException("A command holds at least CLA INS P1 P2.");
        }
        this.bytes = bytes.clone();
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2) {
        this(cla, ins, p1, p2, null, -1);
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, int le) {
        this(cla, ins, p1, p2, null, le);
    }

    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data) {
        this(cla, ins, p1, p2, data, -1);
    }

    /**
     * @param le the expected response length, 1 to 256, or -1 for none.
     */
    public ApduCommand(byte cla, byte ins, byte p1, byte p2, byte[] data, int le) {
        int dataLength = data == null ? 0 : data.length;
        if (dataLength > 255) {
            throw new IllegalArgumentException("data is longer than 255 bytes.");
        }
        if (le == 0 || le > 256 || le < -1) {
            throw new IllegalArgumentException("Invalid le '" + le + "'.");
        }
        bytes = new byte[4 + (dataLength > 0 ? 1 + dataLength : 0) + (le > 0 ? 1 : 0)];
        bytes[0] = cla;
        bytes[1] = ins;
        bytes[2] = p1;
        bytes[3] = p2;
        if (dataLength > 0) {
            bytes[4] = (byte) dataLength;
            System.arraycopy(data, 0, bytes, 5, dataLength);
        }
        if (le > 0) {
            bytes[bytes.length - 1] = (byte) le;
        }
    }

    /**
     * @return the encoded command; the caller gets the instance's own array.
     */
    public byte[] getBytes() {
        return bytes;
    }

    /**
     * Overwrites the encoded command with zeros, so that a PIN block does not stay in memory.
     */
    public void clear() {
        java.util.Arrays.fill(bytes, (byte) 0);
    }

    @Override
    public String toString() {
        return HexUtils.toHexString(bytes);
    }
}
