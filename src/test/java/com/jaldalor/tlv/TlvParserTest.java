/*
 * Checks TlvParser. The helper records each element the handler sees as tag in hex, value offset
 * and length, so a whole parse compares as one string.
 */
package com.jaldalor.tlv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TlvParserTest {

    private static List<String> parse(byte[] data) throws TlvException {
        final List<String> seen = new ArrayList<String>();
        new TlvParser(data, 0, data.length, new TlvHandler() {
            public void handle(int tag, byte[] d, int valueOffset, int length) {
                seen.add(Integer.toHexString(tag) + ":" + valueOffset + ":" + length);
            }
        }).processAll();
        return seen;
    }

    @Test
    public void readsShortAndLongTagsAndLengths() throws Exception {
        // 9F02 with a two-byte long-form length (0x82 00 02), then 5A with one byte
        byte[] data = {(byte) 0x9F, 0x02, (byte) 0x82, 0x00, 0x02, 0x11, 0x22, 0x5A, 0x01, 0x33};
        // Trace: 9F02 takes bytes 0 and 1, and 0x82 announces two length bytes, 00 02, for a
        // length of 2, so the value starts at 5. 5A sits at 7, its length 01 at 8 and its value at
        // 9.
        assertEquals("[9f02:5:2, 5a:9:1]", parse(data).toString());
    }

    @Test
    public void rejectsTruncatedValuesAndBadLengthForms() {
        byte[][] bad = {
            {0x5A, 0x03, 0x01},                 // value runs past the end
            {0x5A, (byte) 0x80},                // long form with no length bytes
            {(byte) 0x9F, (byte) 0x81},         // tag continues past the end
        };
        for (byte[] data : bad) {
            try {
                parse(data);
                fail("accepted " + java.util.Arrays.toString(data));
            } catch (TlvException expected) {
            }
        }
    }

    @Test
    public void wrapsHandlerFailures() {
        try {
            // A zero-length element still reaches the handler, and its TlvHandlerException comes
            // back as the cause of a TlvException.
            new TlvParser(new byte[] {0x5A, 0x00}, 0, 2, new TlvHandler() {
                public void handle(int tag, byte[] d, int valueOffset, int length) throws TlvHandlerException {
                    throw new TlvHandlerException("bad");
                }
            }).processAll();
            fail();
        } catch (TlvException e) {
            assertEquals(TlvHandlerException.class, e.getCause().getClass());
        }
    }
}
