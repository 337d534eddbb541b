/*
 * Drives VisaPaymentCard against an in-memory applet holding a PIN with 3 tries, data object 9F50
 * and a protected data record in the CDI file. Each test starts with a fresh card from insertCard,
 * and removeCard clears it afterwards. putProtectedData replaces record 1, so a test can swap the
 * template before calling the card. PIN results are checked through assertResult, which compares
 * the state and the retry count.
 */
package com.jaldalor.cdi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.jaldalor.apdu.Aid;
import com.jaldalor.e.a.errors.CodedException;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.payment.model.OperationKey;
import com.jaldalor.payment.model.OperationName;
import com.jaldalor.payment.model.PinResult;
import com.jaldalor.payment.model.PinVerificationResult;
import com.jaldalor.payment.model.TransactionOutcome;
import com.jaldalor.reader.openmobile.StandInReader;
import com.jaldalor.tlv.TlvBuilder;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.simalliance.openmobileapi.InMemoryCard;

public class VisaPaymentCardTest {
    private static final byte[] AID = {(byte) 0xA0, 0, 0, 0, 0x03, 0x10, 0x10};
    /**
     * Four status bytes that readRecord must return unchanged through getIssuerData.
     */
    private static final byte[] CDI_STATUS = {0x00, 0x00, 0x00, 0x00};

    private InMemoryCard.Applet applet;
    private VisaPaymentCard card;

    @Before
    public void insertCard() throws Exception {
        InMemoryCard.removeAll();
        applet = InMemoryCard.insert("eSE1").install(AID);
        // The PIN "1234" starts with 3 tries, which gives the retry counts 2, 1 and 0 expected
        // later.
        applet.setPin("1234", 3).putData(0x9F50, CDI_STATUS);
        // the short protected data template (record 1): MAV configuration allowing a PIN change,
        // and the account text
        TlvBuilder data = new TlvBuilder();
        // 0x20 is 32, so bit 32 of the first byte is set, which isFirstByteBit32 checks.
        data.add(0xDF06, new byte[] {0x20, 0x00, 0x00, 0x00});
        data.add(0xDF05, "Visa Debit".getBytes("US-ASCII"));
        putProtectedData(data);

        // Map that backs the PreferenceStore in memory; it is fresh for each test.
        final Map<String, String> values = new HashMap<String, String>();
        // The reader, the store and the AID are set here; the last two arguments are passed as
        // false and null.
        card = new VisaPaymentCard(new StandInReader(), new PreferenceStore() {
            public String getValue(String key) {
                return values.get(key);
            }

            public void setValue(String key, String value) {
                values.put(key, value);
            }
        }, new Aid(AID), false, null);
    }

    @After
    public void removeCard() {
        InMemoryCard.removeAll();
    }

    @Test
    public void readsCdiStatusAndProtectedData() throws Exception {
        assertArrayEquals(CDI_STATUS, card.readRecord((short) 0x9F50).getIssuerData());
        // getSession parses template 77 from record 1, and DF05 comes back as the field-eight
        // text.
        ProtectedDataTemplate data = card.getSession();
        assertEquals("Visa Debit", data.getFieldEightText());
        assertEquals(true, data.getMavConfiguration().isFirstByteBit32());
    }

    @Test
    public void verifiesPinCountsTriesAndBlocks() throws Exception {
        card.getSession();
        OperationKey verify = OperationKey.forOperation(OperationName.VERIFY_PIN);
        // A wrong PIN costs one try, 3 - 1 = 2 left.
        assertResult(PinResult.PASSCODE_INCORRECT, 2, card.processResponse("1111".getBytes(), verify));
        // A correct PIN reports a retry count of -1 and restores the applet's tries to 3, as the
        // next assertion shows.
        assertResult(PinResult.PASSCODE_CORRECT, -1, card.processResponse("1234".getBytes(), verify));
        assertEquals(3, applet.getTriesLeft());
        card.processResponse("1111".getBytes(), verify);
        card.processResponse("1111".getBytes(), verify);
        // After the two wrong entries above, this third one takes the tries to 0 and blocks the
        // PIN.
        assertResult(PinResult.PASSCODE_INCORRECT_AND_BLOCKED, 0, card.processResponse("1111".getBytes(), verify));
        // Once blocked, even the correct PIN is refused with a retry count of 0.
        assertResult(PinResult.PASSCODE_BLOCKED, 0, card.processResponse("1234".getBytes(), verify));
    }

    @Test
    public void changesPinOnlyWithTheRightOldPin() throws Exception {
        // processCommandData takes the old PIN and then the new one; with a wrong old PIN the
        // stored PIN stays "1234" and one try is used.
        assertResult(PinResult.PASSCODE_INCORRECT, 2, card.processCommandData("9999".getBytes(), "5678".getBytes()));
        assertEquals("1234", applet.getPin());
        assertResult(PinResult.PASSCODE_CORRECT, -1, card.processCommandData("1234".getBytes(), "5678".getBytes()));
        assertEquals("5678", applet.getPin());
    }

    @Test
    public void rejectsProtectedDataOutsideItsTemplate() throws Exception {
        // Record 1 now holds an empty template 70 instead of 77, so getSession must fail with
        // CodedException code 5.
        applet.putRecord(InMemoryCard.CDI_FILE, 1, new byte[] {0x70, 0x00});
        try {
            card.getSession();
            fail();
        } catch (CodedException e) {
            assertEquals(5, e.getCode());
        }
    }

    @Test
    public void reportsIssuerUpdateWhenTheMobileGatewayIsSupported() throws Exception {
        // flag A16 and an online outcome (3); one log record of an amount in file 11
        applet.putData(0x9F50, new byte[] {0x10, 0x00, 0x30, 0x00}).putData(0x9F4D, new byte[] {0x0B, 0x01})
                .putData(0x9F4F, new byte[] {(byte) 0x9F, 0x02, 0x06})
                .putRecord(0x0B, 1, new byte[] {0x00, 0x00, 0x00, 0x00, 0x10, 0x00});
        // MAV configuration: first byte high bits 0, second byte bits 128 and 64 (mobile gateway)
        TlvBuilder data = new TlvBuilder();
        data.add(0xDF06, new byte[] {0x00, (byte) 0xC0, 0x00, 0x00});
        // Overwrites the record written in insertCard, so only this MAV configuration is present
        // when getLastResult runs.
        putProtectedData(data);
        // getLastResult combines the 9F50 flags, the log and the MAV configuration into the
        // outcome.
        assertEquals(TransactionOutcome.ISSUER_UPDATE_REQUIRED, card.getLastResult().getOutcome());
    }

    /** Puts these unprotected fields (BF5E) in the protected data template (77) of record 1. */
    private void putProtectedData(TlvBuilder data) {
        // Nests the fields as 77 containing BF5E; the parser looks for that nesting in record 1 of
        // InMemoryCard.CDI_FILE.
        TlvBuilder unprotected = new TlvBuilder();
        unprotected.add(0xBF5E, data.encode());
        TlvBuilder template = new TlvBuilder();
        template.add(0x77, unprotected.encode());
        applet.putRecord(InMemoryCard.CDI_FILE, 1, template.encode());
    }

    private static void assertResult(PinResult state, int retries, PinVerificationResult result) {
        assertEquals(state, result.getState());
        assertEquals(retries, result.getRetryCount());
    }
}
