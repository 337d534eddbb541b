package com.jaldalor.tlv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Builds TLV data.
 *
 */
public class TlvBuilder {
    /**
     * Elements are encoded in the order they were added; the same tag may be added more than once.
     */
    private ArrayList entries = new ArrayList();

    /**
     * Encodes a TLV tag.
     *
     * @param tag
     *            An integer that contains the tag as its bytes from most
     *            significant to least significant. Leading 0x00 bytes are
     *            skipped; every byte after the first non-zero byte must not be
     *            0x00. For tags longer than one byte, the least significant
     *            byte's most significant bit must not be set.
     * @return The BER-TLV encoded tag.
     */
    private byte[] encodeTag(int tag) {
        try (ByteArrayOutputStream tagStream = new ByteArrayOutputStream()) {
            boolean multibyte = false;

            // Bytes are checked from most to least significant, so 0x9F02 gives 0x9F 0x02 and 0x5A
            // gives 0x5A.
            if ((tag >>> 24 & 0x000000FF) != 0) {
                tagStream.write(tag >>> 24);
                multibyte = true;
            }
            if ((tag >>> 16 & 0x000000FF) != 0) {
                tagStream.write(tag >>> 16);
                multibyte = true;
            } else if (multibyte) {
                throw new IllegalArgumentException("Subsequent byte must not be 0x00.");
            }
            if ((tag >>> 8 & 0x000000FF) != 0) {
                tagStream.write(tag >>> 8);
                multibyte = true;
            } else if (multibyte) {
                throw new IllegalArgumentException("Subsequent byte must not be 0x00.");
            } else {
                multibyte = false;
            }
            // multibyte is true only when a higher byte was written; then the last byte must be
            // non-zero with bit 7 clear, e.g. 0x9F81 is rejected.
            if (multibyte) {
                if ((tag & 0x000000FF) != 0) {
                    if ((tag & 0x00000080) != 0x00000080) {
                        tagStream.write(tag);
                    } else {
                        throw new IllegalArgumentException("Last byte in tag must not have its highest bit set.");
                    }
                } else {
                    throw new IllegalArgumentException("Subsequent byte must not be 0x00.");
                }
            } else {
                // write(int) keeps only the low 8 bits; a tag of 0 yields the single byte 0x00.
                tagStream.write(tag);
            }
            return tagStream.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream.close() does nothing, therefore this will never occur.
            throw new RuntimeException(e);
        }
    }

    /**
     * Encodes the length.
     *
     * @param length
     *            The length of the data that will be written.
     * @return The encoded length.
     */
    private byte[] encodeLength(int length) {
        if (length < 0) {
            throw new IllegalArgumentException("Length must not be negative.");
        }

        // Short form is used below 0x80; otherwise 0x80 plus the count of following big-endian
        // bytes, e.g. 200 gives 81 C8 and 300 gives 82 01 2C.
        if (length < 0x80) {
            return new byte[] { (byte) length };
        } else {
            if ((length & 0x000000FF) == length) {
                return new byte[] { (byte) 0x81, (byte) length };
            } else if ((length & 0x0000FFFF) == length) {
                return new byte[] { (byte) 0x82, (byte) (length >>> 8), (byte) length };
            } else if ((length & 0x00FFFFFF) == length) {
                return new byte[] { (byte) 0x83, (byte) (length >>> 16), (byte) (length >>> 8), (byte) length };
            } else {
                return new byte[] { (byte) 0x84, (byte) (length >>> 24), (byte) (length >>> 16), (byte) (length >>> 8), (byte) length };
            }
        }
    }

    /**
     * Adds a TLV element which value consists of single byte.
     *
     * @param tag
     *            The tag.
     * @param value
     *            The value.
     */
    public void addByte(int tag, byte value) {
        add(tag, new byte[] { value });
    }

    /**
     * Adds a TLV element.
     *
     * @param tag
     *            The tag.
     * @param value
     *            The value.
     */
    public void add(int tag, byte[] value) {
        if (value == null) {
            throw new NullPointerException("tlvValue");
        }

        // The tag is encoded here, so an invalid tag throws from add, not from encode. The value
        // array is kept by reference.
        entries.add(new TlvEntry(this, encodeTag(tag), value));
    }

    /**
     * Encodes the TLV data that have been added.
     *
     * @return The encoded TLV data.
     */
    public byte[] encode() {
        // Entries are not cleared, so each call encodes everything added so far; with no entries
        // the result is empty.
        try (ByteArrayOutputStream result = new ByteArrayOutputStream()) {
            for (Object entryAsObject : entries) {
                TlvEntry entry = (TlvEntry) entryAsObject;

                result.write(entry.tag);
                result.write(encodeLength(entry.value.length));
                result.write(entry.value);
            }

            return result.toByteArray();
        } catch (IOException e) {
            // ByteArrayOutputStream never throws IOException, therefore this will never occur.
            throw new RuntimeException(e);
        }
    }
}
