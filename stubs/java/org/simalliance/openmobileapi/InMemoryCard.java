package org.simalliance.openmobileapi;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Open Mobile API stand-in (see SEService): a secure element kept in memory, which a
 * test or a run sets up. Each application (per AID) holds a PIN with its try counter, records,
 * data objects and its select response, and answers the APDUs that the wallet's card layer
 * sends:
 * VERIFY (00 20, format-2 PIN block), CHANGE PIN with old and new block (80 D4) or after VERIFY
 * (80 D2; without VERIFY while the status DF51 asks for a new PIN, byte 1 bit 04, which it
 * clears), GET DATA (80 CA; 9F17 is the live PIN try counter), PUT DATA (80 DA; 9F17 ends the
 * verification), READ RECORD (B2, P2 = SFI << 3 | 100), the CDI read of the protected data
 * (80 D8, record P1 of file CDI_FILE), END SESSION (80 EA) and context commands (90 2D); and the
 * issuer update's secure channel, without cryptography: INITIALIZE UPDATE (80 50) answers with a
 * new card challenge, EXTERNAL AUTHENTICATE (82) opens the channel when its data starts with that
 * challenge, then the MAC checks (84 DE) pass and STORE DATA (80 E2; P1 80 gives the MSU: a
 * sequence counter, the request and an 8-byte MAC) is taken. GET PROCESSING OPTIONS (80 A8) counts
 * the ATC (9F36) up and answers 77 {82 AIP, 94 AFL} from the data objects 82 and 94; GENERATE AC
 * (80 AE) answers 77 {9F27, 9F36 ATC, 9F26 cryptogram, 9F10 the offline counters, a byte each}: P1 80
 * gives an ARQC, a random number that the card keeps; P1 40 with issuer authentication data that
 * is this ARQC and the approval code 3030 ("00") resets the counters and gives a TC, else an AAC.
 */
public class InMemoryCard {
    /** The file that the CDI read (80 D8) takes its records from. */
    public static final int CDI_FILE = 0;

    private static final Map<String, InMemoryCard> SLOTS = new LinkedHashMap<String, InMemoryCard>();

    private final List<Applet> applets = new ArrayList<Applet>();
    private volatile boolean present = true;

    /**
     * Puts a new, empty card into the named reader (e.g. "eSE1"), replacing the one there.
     */
    public static synchronized InMemoryCard insert(String readerName) {
        InMemoryCard card = new InMemoryCard();
        SLOTS.put(readerName, card);
        return card;
    }

    /** Takes every card out; the readers go with them. */
    public static synchronized void removeAll() {
        for (InMemoryCard card : SLOTS.values()) {
            card.present = false;
        }
        SLOTS.clear();
    }

    static synchronized InMemoryCard inSlot(String readerName) {
        return SLOTS.get(readerName);
    }

    static synchronized Reader[] readers() {
        List<Reader> readers = new ArrayList<Reader>();
        for (Map.Entry<String, InMemoryCard> slot : SLOTS.entrySet()) {
            readers.add(new Reader(slot.getKey(), slot.getValue()));
        }
        return readers.toArray(new Reader[readers.size()]);
    }

    boolean isPresent() {
        return present;
    }

    public synchronized Applet install(byte[] aid) {
        Applet applet = new Applet(aid);
        applets.add(applet);
        return applet;
    }

    /** Installs the payment directory (PPSE) application, see DirectoryApplet. */
    public synchronized DirectoryApplet installDirectory(byte[] aid) {
        DirectoryApplet applet = new DirectoryApplet(aid);
        applets.add(applet);
        return applet;
    }

    /** SELECT by name: the first application whose AID starts with the given bytes. */
    synchronized Applet select(byte[] aid) {
        for (Applet applet : applets) {
            if (applet.aid.length >= aid.length && Arrays.equals(Arrays.copyOf(applet.aid, aid.length), aid)) {
                return applet;
            }
        }
        return null;
    }

    public static class Applet {
        final byte[] aid;
        private byte[] fci = new byte[0];
        private String pin;
        private int maxTries;
        private int triesLeft;
        private boolean verified;
        private byte[] cardChallenge;
        private boolean secureChannel;
        private int sequenceCounter;
        private int[] counters = new int[0];
        private byte[] arqc;
        private final Map<Integer, byte[]> dataObjects = new HashMap<Integer, byte[]>();
        private final Map<Integer, byte[]> records = new HashMap<Integer, byte[]>();

        Applet(byte[] aid) {
            this.aid = aid.clone();
        }

        /** The FCI that SELECT answers with (without status word). */
        public Applet setSelectResponse(byte[] fci) {
            this.fci = fci.clone();
            return this;
        }

        public synchronized Applet setPin(String pin, int tries) {
            this.pin = pin;
            this.maxTries = tries;
            this.triesLeft = tries;
            return this;
        }

        public synchronized Applet putData(int tag, byte[] value) {
            dataObjects.put(tag, value.clone());
            return this;
        }

        public synchronized Applet putRecord(int sfi, int number, byte[] record) {
            records.put((sfi << 8) | number, record.clone());
            return this;
        }

        /** The offline counters, which an approved online update resets. */
        public synchronized Applet setCounters(int... counters) {
            this.counters = counters.clone();
            return this;
        }

        public synchronized int[] getCounters() {
            return counters.clone();
        }

        public synchronized String getPin() {
            return pin;
        }

        public synchronized int getTriesLeft() {
            return triesLeft;
        }

        public synchronized byte[] getData(int tag) {
            return dataObjects.get(tag);
        }

        byte[] getSelectResponse() {
            return withStatus(fci, 0x9000);
        }

        synchronized void deselect() {
            verified = false;
        }

        synchronized byte[] process(byte[] apdu) {
            int ins = apdu[1] & 0xFF;
            int p1 = apdu[2] & 0xFF;
            int p2 = apdu[3] & 0xFF;
            byte[] data = new byte[0];
            if (apdu.length > 5) {
                data = Arrays.copyOfRange(apdu, 5, Math.min(apdu.length, 5 + (apdu[4] & 0xFF)));
            }
            switch (ins) {
                case 0x20:
                    return status(data.length == 0 ? triesStatus() : verify(data));
                case 0xD4:
                    return status(changePin(data));
                case 0xD2:
                    byte[] flags = dataObjects.get(0xDF51);
                    boolean newPinRequired = flags != null && flags.length > 1 && (flags[1] & 0x04) != 0;
                    if (!verified && !newPinRequired) {
                        return status(0x6982);
                    }
                    int changed = setPinFromBlock(data);
                    if (changed == 0x9000 && newPinRequired) {
                        flags[1] &= ~0x04;
                    }
                    return status(changed);
                case 0xCA:
                    return answerGetData((p1 << 8) | p2);
                case 0xDA:
                    if (((p1 << 8) | p2) == 0x9F17) {
                        verified = false;
                    } else {
                        dataObjects.put((p1 << 8) | p2, data);
                    }
                    return status(0x9000);
                case 0xB2:
                    return readRecord((p2 & 0x07) == 0x04 ? p2 >> 3 : p2, p1);
                case 0xD8:
                    return readRecord(CDI_FILE, p1);
                case 0x50:
                    cardChallenge = new byte[6];
                    new java.util.Random().nextBytes(cardChallenge);
                    secureChannel = false;
                    ByteArrayOutputStream keys = new ByteArrayOutputStream();
                    keys.write(Arrays.copyOf(aid, 10), 0, 10);
                    keys.write(new byte[] {1, 2, 0, (byte) ++sequenceCounter}, 0, 4);
                    keys.write(cardChallenge, 0, 6);
                    keys.write(data, 0, data.length);
                    return withStatus(keys.toByteArray(), 0x9000);
                case 0x82:
                    boolean challenged = cardChallenge != null && data.length >= 6
                            && Arrays.equals(cardChallenge, Arrays.copyOf(data, 6));
                    secureChannel |= challenged;
                    return status(challenged ? 0x9000 : 0x6300);
                case 0xDE:
                    return status(secureChannel ? 0x9000 : 0x6982);
                case 0xE2:
                    if (!secureChannel) {
                        return status(0x6982);
                    }
                    if (p1 != 0x80) {
                        return status(0x9000);
                    }
                    byte[] msu = Arrays.copyOf(new byte[] {0, (byte) sequenceCounter}, 10 + data.length);
                    System.arraycopy(data, 0, msu, 2, data.length);
                    return withStatus(msu, 0x9000);
                case 0xEA:
                    verified = false;
                    secureChannel = false;
                    return status(0x9000);
                case 0x2D:
                    return status(0x9000);
                case 0xA8:
                    if (!dataObjects.containsKey(0x82) || !dataObjects.containsKey(0x94)) {
                        return status(0x6985);
                    }
                    byte[] atc = Arrays.copyOf(dataObjects.containsKey(0x9F36) ? dataObjects.get(0x9F36) : new byte[2], 2);
                    int next = ((atc[0] & 0xFF) << 8 | (atc[1] & 0xFF)) + 1;
                    dataObjects.put(0x9F36, new byte[] {(byte) (next >> 8), (byte) next});
                    return template(0x82, dataObjects.get(0x82), 0x94, dataObjects.get(0x94));
                case 0xAE:
                    return generateAc(p1, data);
                case 0xC0:
                    // nothing is pending: every answer carries all its data
                    return status(0x6985);
                default:
                    return status(0x6D00);
            }
        }

        private int triesStatus() {
            if (pin == null) {
                return 0x6A88;
            }
            return triesLeft == 0 ? 0x6983 : 0x63C0 | triesLeft;
        }

        private int verify(byte[] block) {
            if (pin == null) {
                return 0x6A88;
            }
            if (triesLeft == 0) {
                return 0x6983;
            }
            if (pin.equals(decodePinBlock(block, 0))) {
                triesLeft = maxTries;
                verified = true;
                return 0x9000;
            }
            verified = false;
            triesLeft--;
            return 0x63C0 | triesLeft;
        }

        private int changePin(byte[] blocks) {
            if (blocks.length != 16) {
                return 0x6700;
            }
            int status = verify(Arrays.copyOfRange(blocks, 0, 8));
            return status == 0x9000 ? setPinFromBlock(Arrays.copyOfRange(blocks, 8, 16)) : status;
        }

        private int setPinFromBlock(byte[] block) {
            String newPin = decodePinBlock(block, 0);
            if (newPin == null) {
                return 0x6A80;
            }
            pin = newPin;
            triesLeft = maxTries;
            return 0x9000;
        }

        /** Format-2 PIN block: 2N, then N digits in nibbles, padded with F; null when malformed. */
        private static String decodePinBlock(byte[] block, int offset) {
            if (block.length < offset + 8 || (block[offset] & 0xF0) != 0x20) {
                return null;
            }
            int digits = block[offset] & 0x0F;
            if (digits < 4 || digits > 12) {
                return null;
            }
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < digits; i++) {
                int b = block[offset + 1 + i / 2];
                int digit = (i % 2 == 0) ? (b >> 4) & 0x0F : b & 0x0F;
                if (digit > 9) {
                    return null;
                }
                text.append((char) ('0' + digit));
            }
            return text.toString();
        }

        private byte[] answerGetData(int tag) {
            byte[] value = tag == 0x9F17 && pin != null ? new byte[] {(byte) triesLeft} : dataObjects.get(tag);
            if (value == null) {
                return status(0x6A88);
            }
            ByteArrayOutputStream tlv = new ByteArrayOutputStream();
            // the tag as P1 P2 named it, two bytes also for a one-byte tag (00 CF)
            tlv.write(tag >> 8);
            tlv.write(tag);
            if (value.length > 0x7F) {
                tlv.write(0x81);
            }
            tlv.write(value.length);
            tlv.write(value, 0, value.length);
            return withStatus(tlv.toByteArray(), 0x9000);
        }

        private byte[] generateAc(int p1, byte[] data) {
            byte[] cryptogram = new byte[8];
            new java.util.Random().nextBytes(cryptogram);
            int cid = 0x00;
            if (p1 == 0x80) {
                arqc = cryptogram;
                cid = 0x80;
            } else if (arqc != null && data.length >= 10 && Arrays.equals(arqc, Arrays.copyOf(data, 8))
                    && data[8] == 0x30 && data[9] == 0x30) {
                Arrays.fill(counters, 0);
                cid = 0x40;
            }
            byte[] iad = new byte[counters.length];
            for (int i = 0; i < counters.length; i++) {
                iad[i] = (byte) Math.min(counters[i], 0xFF);
            }
            byte[] atc = dataObjects.containsKey(0x9F36) ? dataObjects.get(0x9F36) : new byte[2];
            return template(0x9F27, new byte[] {(byte) cid}, 0x9F36, atc, 0x9F26, cryptogram, 0x9F10, iad);
        }

        /** A 77 template of the given tags and values, with status 9000. */
        private static byte[] template(Object... tagsAndValues) {
            ByteArrayOutputStream fields = new ByteArrayOutputStream();
            for (int i = 0; i < tagsAndValues.length; i += 2) {
                int tag = (Integer) tagsAndValues[i];
                byte[] value = (byte[]) tagsAndValues[i + 1];
                if (tag > 0xFF) {
                    fields.write(tag >> 8);
                }
                fields.write(tag);
                fields.write(value.length);
                fields.write(value, 0, value.length);
            }
            byte[] body = fields.toByteArray();
            byte[] answer = Arrays.copyOf(new byte[] {0x77, (byte) body.length}, body.length + 2);
            System.arraycopy(body, 0, answer, 2, body.length);
            return withStatus(answer, 0x9000);
        }

        private byte[] readRecord(int file, int number) {
            byte[] record = records.get((file << 8) | number);
            return record == null ? status(0x6A83) : withStatus(record, 0x9000);
        }

        private static byte[] status(int sw) {
            return withStatus(new byte[0], sw);
        }

        private static byte[] withStatus(byte[] data, int sw) {
            byte[] response = Arrays.copyOf(data, data.length + 2);
            response[data.length] = (byte) (sw >> 8);
            response[data.length + 1] = (byte) sw;
            return response;
        }
    }
}
