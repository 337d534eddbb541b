package org.simalliance.openmobileapi;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Part of the Open Mobile API stand-in (see SEService): the secure element's payment directory
 * (PPSE) as InMemoryCard.installDirectory puts it on a card. It keeps the directory entries (the
 * 61 templates under BF0C) and answers the wallet's PPSE commands: GET (80 D4; P1 01 or 03 the
 * directory as 6F A5 BF0C, P1 04 the select response) and UPDATE (80 D2; P1 01 appends the
 * entries of A5 BF0C, 03 replaces them, 04 takes back the last replacement, 05 clears them).
 */
public class DirectoryApplet extends InMemoryCard.Applet {
    private byte[] entries = new byte[0];
    private byte[] beforeOverride;

    DirectoryApplet(byte[] aid) {
        super(aid);
    }

    /** The directory entries as the card holds them: the 61 templates, one after the other. */
    public synchronized byte[] getEntries() {
        return entries.clone();
    }

    @Override
    synchronized byte[] process(byte[] apdu) {
        int ins = apdu[1] & 0xFF;
        int p1 = apdu[2] & 0xFF;
        byte[] data = apdu.length > 5 ? Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF))) : new byte[0];
        if (ins == 0xD4 && (p1 == 0x01 || p1 == 0x03)) {
            return answer(tlv(0x6F, tlv(0xA5, tlv(0xBF0C, entries))), 0x9000);
        }
        if (ins == 0xD4 && p1 == 0x04) {
            return getSelectResponse();
        }
        if (ins == 0xD2 && (p1 == 0x01 || p1 == 0x03)) {
            byte[] added = value(value(data, 0xA5), 0xBF0C);
            if (added == null) {
                return answer(new byte[0], 0x6A80);
            }
            if (p1 == 0x03) {
                beforeOverride = entries;
                entries = added;
            } else {
                entries = concat(entries, added);
            }
            return answer(new byte[0], 0x9000);
        }
        if (ins == 0xD2 && p1 == 0x04) {
            if (beforeOverride != null) {
                entries = beforeOverride;
                beforeOverride = null;
            }
            return answer(new byte[0], 0x9000);
        }
        if (ins == 0xD2 && p1 == 0x05) {
            entries = new byte[0];
            return answer(new byte[0], 0x9000);
        }
        return answer(new byte[0], 0x6D00);
    }

    /** The value of the first top-level TLV with this tag, or null. */
    private static byte[] value(byte[] tlvs, int wanted) {
        int i = 0;
        while (tlvs != null && i < tlvs.length) {
            int tag = tlvs[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                tag = (tag << 8) | (tlvs[i++] & 0xFF);
            }
            int length = tlvs[i++] & 0xFF;
            if (length == 0x81) {
                length = tlvs[i++] & 0xFF;
            } else if (length == 0x82) {
                length = ((tlvs[i] & 0xFF) << 8) | (tlvs[i + 1] & 0xFF);
                i += 2;
            }
            if (tag == wanted) {
                return Arrays.copyOfRange(tlvs, i, i + length);
            }
            i += length;
        }
        return null;
    }

    private static byte[] tlv(int tag, byte[] value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            out.write(tag >> 8);
        }
        out.write(tag);
        if (value.length > 0xFF) {
            out.write(0x82);
            out.write(value.length >> 8);
        } else if (value.length > 0x7F) {
            out.write(0x81);
        }
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] both = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, both, a.length, b.length);
        return both;
    }

    private static byte[] answer(byte[] data, int sw) {
        return concat(data, new byte[] {(byte) (sw >> 8), (byte) sw});
    }
}
