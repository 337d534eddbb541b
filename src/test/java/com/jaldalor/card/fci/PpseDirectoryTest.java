/*
 * Builds the answer to a SELECT of the PPSE as BER-TLV bytes and installs it on an in-memory card.
 * It then reads the answer through a SecureChannel, strips the status word and parses it with
 * FciTemplateParser. The helpers nest the templates in the order the parser expects: 61 entries
 * inside BF0C, inside the proprietary template A5, inside 6F. A second test hands malformed bytes
 * to the parser directly and expects each one to be rejected with a TlvException as the cause.
 */
package com.jaldalor.card.fci;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaldalor.e.a.ppse.FciTemplateParser;
import com.jaldalor.reader.SecureChannel;
import com.jaldalor.reader.openmobile.StandInReader;
import com.jaldalor.tlv.TlvBuilder;
import com.jaldalor.tlv.TlvException;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.simalliance.openmobileapi.InMemoryCard;

/**
 * The PPSE's FCI, as the card answers its SELECT, parsed into the directory of payment
 * applications.
 */
public class PpseDirectoryTest {
    /**
     * The ASCII name of the payment system environment; it serves both as the installed applet's
     * name and as the DF name (tag 84) in the FCI.
     */
    private static final byte[] PPSE = "2PAY.SYS.DDF01".getBytes();
    private static final byte[] VISA = {(byte) 0xA0, 0, 0, 0, 0x03, 0x10, 0x10};
    private static final byte[] MASTERCARD = {(byte) 0xA0, 0, 0, 0, 0x04, 0x10, 0x10};

    /**
     * Clears inserted cards after each test, so a card installed by one test cannot answer in the
     * next.
     */
    @After
    public void removeCard() {
        InMemoryCard.removeAll();
    }

    /**
     * Wraps the AID (4F), the label (50) and a one-byte priority (87) in an application template
     * 61; priority is cast to a byte, so only values 0 to 255 survive unchanged.
     */
    private static byte[] entry(byte[] aid, String label, int priority) {
        TlvBuilder entry = new TlvBuilder();
        entry.add(0x4F, aid);
        entry.add(0x50, label.getBytes());
        entry.addByte(0x87, (byte) priority);
        TlvBuilder template = new TlvBuilder();
        template.add(0x61, entry.encode());
        return template.encode();
    }

    /**
     * Puts the DF name (84) and the given proprietary bytes into A5, then wraps both in the FCI
     * template 6F.
     */
    private static byte[] fci(byte[] proprietary) {
        TlvBuilder a5 = new TlvBuilder();
        a5.add(0x84, PPSE);
        a5.add(0xA5, proprietary);
        TlvBuilder fci = new TlvBuilder();
        fci.add(0x6F, a5.encode());
        return fci.encode();
    }

    /**
     * Installs the FCI as the applet's SELECT response and opens a channel to it; the channel is
     * closed in the finally block even when an assertion fails.
     */
    private static byte[] selectPpse(byte[] fci) throws Exception {
        // Removes cards first, so this card is the only one installed.
        InMemoryCard.removeAll();
        InMemoryCard.insert("eSE1").install(PPSE).setSelectResponse(fci);
        SecureChannel channel = new StandInReader().getReader().parse(PPSE);
        try {
            byte[] response = channel.getResponse();
            // The last two bytes must be the status word 90 00; they are stripped so that only the
            // FCI reaches the parser.
            assertArrayEquals(new byte[] {(byte) 0x90, 0x00}, Arrays.copyOfRange(response, response.length - 2, response.length));
            return Arrays.copyOf(response, response.length - 2);
        } finally {
            channel.close();
        }
    }

    @Test
    public void readsTheDirectoryFromThePpseSelectResponse() throws Exception {
        // Concatenates the two encoded entries in order, giving VISA first and MASTERCARD second.
        byte[] directory = new byte[0];
        for (byte[] entry : new byte[][] {entry(VISA, "VISA", 1), entry(MASTERCARD, "MASTERCARD", 2)}) {
            byte[] joined = Arrays.copyOf(directory, directory.length + entry.length);
            System.arraycopy(entry, 0, joined, directory.length, entry.length);
            directory = joined;
        }
        TlvBuilder bf0c = new TlvBuilder();
        // BF0C is a two-byte tag, so the builder has to encode a tag wider than one byte.
        bf0c.add(0xBF0C, directory);

        FciData data = (FciData) new FciTemplateParser(selectPpse(fci(bf0c.encode()))).getFciTemplate().getTemplateData();

        List entries = data.getIssuerData().getEntries();
        assertEquals(2, entries.size());
        // Index 1 checks that the parser keeps the directory's order rather than sorting or
        // dropping entries.
        DirectoryEntry second = (DirectoryEntry) entries.get(1);
        assertArrayEquals(MASTERCARD, second.getAid().getBytes());
        assertEquals("MASTERCARD", new String(second.getLabel()));
        assertEquals(2, second.getPriority());
    }

    @Test
    public void rejectsAnFciWithoutDirectoryOrWithBrokenLengths() throws Exception {
        TlvBuilder other = new TlvBuilder();
        other.add(0x9F08, new byte[] {0x01});
        // 0x82 announces a two-byte length, but only one byte follows. In the last case 6F claims
        // 3 bytes, while A5 inside it claims 5 with only 1 present.
        byte[][] broken = {
            fci(other.encode()),                                   // no BF0C directory
            {0x6F, (byte) 0x82, 0x00},                              // long-form length cut short
            {0x6F, 0x03, (byte) 0xA5, 0x05, (byte) 0xBF},           // value runs past its template
        };
        for (byte[] response : broken) {
            try {
                new FciTemplateParser(response);
                fail("accepted " + Arrays.toString(response));
            } catch (IllegalArgumentException expected) {
                // getCause must be a TlvException; if there were no cause, this line would throw
                // NullPointerException and the test would error rather than fail.
                assertEquals(TlvException.class, expected.getCause().getClass());
            }
        }
    }
}
