/*
 * Drives the payment engine end to end against an in-memory card. insertCard builds the applets
 * and a fresh EngineFixture, and open selects an applet through engine.secureElement, which
 * reports its first step to a Recorder. Each test then answers the prompts the Recorder captured
 * and checks its last recorded call and the applet's resulting state, right after each call.
 */
package com.jaldalor.payment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldalor.apdu.Aid;
import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.core.model.layout.TextElementInfo;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.core.secureelement.CardState;
import com.jaldalor.payment.core.secureelement.PaymentCommand;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.payment.transaction.GatewayException;
import com.jaldalor.tlv.TlvBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simalliance.openmobileapi.DirectoryApplet;
import org.simalliance.openmobileapi.InMemoryCard;

/**
 * The payment engine's jobs, from SecureElementImpl down to the applets of the secure-element
 * stand-in: a card with a PPSE, a MasterCard and a Visa application.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentEngineTest {
    /**
     * The AIDs of the two payment applets. The same hex is searched for in the directory's entries
     * when a card is listed there.
     */
    private static final byte[] MASTERCARD = hex("A0000000041010");
    private static final byte[] VISA = hex("A0000000031010");

    private InMemoryCard.Applet mastercard;
    private InMemoryCard.Applet visa;
    private DirectoryApplet ppse;
    private EngineFixture engine;

    @Before
    public void insertCard() throws Exception {
        // Clearing first means no card from an earlier or failed test is still inserted when this
        // test adds its own.
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        // the PPSE that the app manages itself (indicator 89 = 01)
        ppse = card.installDirectory(hex("325041592E5359532E4444463031"));
        ppse.setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        // Both applets take PIN 1234 with 3 tries. With these zero-filled data objects each opens
        // in CardState.READY, as opensCardsAndReadsTheirState asserts, and tests overwrite single
        // objects to reach other states.
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17])
                .putData(0xDF4D, new byte[2])
                // card layout: version 1, a front side with the text "5412"
                .putData(0xDF47, hex("110101010E160C0A1401000A00000035343132"));
        visa = card.install(VISA).setPin("1234", 3).putData(0x9F50, new byte[4]);
        // The nested TLV is built from the inside out, since each outer builder adds the encoded
        // bytes of the one within. The result is DF06 inside BF5E inside 77, stored as record 1 of
        // CDI_FILE.
        TlvBuilder data = new TlvBuilder();
        data.add(0xDF06, new byte[] {0x20, 0x00, 0x00, 0x00});
        TlvBuilder unprotected = new TlvBuilder();
        unprotected.add(0xBF5E, data.encode());
        TlvBuilder template = new TlvBuilder();
        template.add(0x77, unprotected.encode());
        visa.putRecord(InMemoryCard.CDI_FILE, 1, template.encode());
        // A new fixture per test gives an engine with empty preferences over the card inserted
        // just above.
        engine = new EngineFixture();
    }

    @After
    public void removeCard() {
        InMemoryCard.removeAll();
    }

    private CardAccess open(byte[] aid, Recorder recorder) throws GatewayException {
        // For an AID with no applet, this throws GatewayException, which missingAppletFailsToOpen
        // expects. Otherwise initialize reports the card's first step to the recorder, so callers
        // read recorder.last() right after.
        CardAccess access = engine.secureElement.openChannel(new Aid(aid), false, null);
        access.initialize(recorder);
        return access;
    }

    @Test
    public void opensCardsAndReadsTheirState() throws Exception {
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        assertEquals("show card", recorder.last());
        assertEquals(CardState.READY, access.getOperations());
        assertTrue(access.getAids().contains(PaymentCommand.GET_TRANSACTIONS));
        // this MasterCard reports no PIN change in its processing options; the Visa card allows it
        assertFalse(access.getAids().contains(PaymentCommand.CHANGE_PIN));

        recorder = new Recorder();
        access = open(VISA, recorder);
        assertEquals("show card", recorder.last());
        assertEquals(CardState.READY, access.getOperations());
        assertTrue(access.getAids().contains(PaymentCommand.CHANGE_PIN));
    }

    @Test
    public void verifiesPinBeforeShowingCardDetails() throws Exception {
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        access.setEnabled(recorder, true);
        assertEquals("pin", recorder.last());
        // Before any wrong entry, the failure passed with the prompt reports all 3 tries.
        assertEquals(3, recorder.failure.getRemainingTries());
        // Answering through the captured listener continues the flow, and the correct PIN leads
        // straight to the card details.
        recorder.pinListener.enterPin("1234");
        assertEquals("details", recorder.last());
        // The first descriptor on the front side is the text element from the DF47 layout set up
        // in insertCard.
        TextElementInfo text = (TextElementInfo) recorder.details.getTransactionDate().getFrontSide()
                .getDescriptors().get(0);
        assertEquals("5412", text.getText());
    }

    @Test
    public void wrongPinAsksAgainWithTriesLeftUntilBlocked() throws Exception {
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        access.setEnabled(recorder, true);
        // Each wrong PIN costs one try: 3 becomes 2 after this entry, and the third wrong entry
        // leaves 0 and ends the prompts.
        recorder.pinListener.enterPin("1111");
        assertEquals("pin", recorder.last());
        assertEquals(2, recorder.failure.getRemainingTries());
        recorder.pinListener.enterPin("1111");
        recorder.pinListener.enterPin("1111");
        assertEquals("pin blocked", recorder.last());
        assertEquals(0, mastercard.getTriesLeft());

        // A fresh Recorder and channel still see PIN_BLOCKED, since the applet itself holds the
        // zero tries count.
        assertEquals(CardState.PIN_BLOCKED, open(MASTERCARD, new Recorder()).getOperations());
    }

    @Test
    public void changesPinAfterTheOldOne() throws Exception {
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        // runCommand starts the PIN change. The old PIN is checked first, and only then is the new
        // one asked for and written to the applet.
        access.runCommand(recorder);
        assertEquals("old pin", recorder.last());
        recorder.oldPinEntry.enterPin(recorder, "1234");
        assertEquals("new pin", recorder.last());
        recorder.newPinEntry.enterPin(recorder, "5678");
        assertEquals("done", recorder.last());
        assertEquals("5678", mastercard.getPin());
    }

    @Test
    public void setsPaymentModeInTheDirectory() throws Exception {
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        assertEquals(PaymentMode.MANUAL, access.getSettings().getMode());

        // Switching to AUTOMATIC needs the PIN, asked through requestPin. Once it is given, the
        // applet's AID appears among the directory's entries.
        access.setPaymentMode(recorder, PaymentMode.AUTOMATIC);
        assertEquals("pin", recorder.last());
        recorder.setupCallback.enterPin(recorder, "1234");
        assertEquals("done", recorder.last());
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));
        assertEquals(PaymentMode.AUTOMATIC, access.getSettings().getMode());

        // Switching back ends with done still as the last call, so no PIN prompt follows, and the
        // directory is left with no entries.
        access.setPaymentMode(recorder, PaymentMode.MANUAL);
        assertEquals("done", recorder.last());
        assertArrayEquals(new byte[0], ppse.getEntries());
        assertEquals(PaymentMode.MANUAL, access.getSettings().getMode());
    }

    @Test
    public void readyToPayListsTheCardUntilTheTerminalEvent() throws Exception {
        // Set before open, so the value is on the card from the start of the flow.
        mastercard.putData(0xDF4A, hex("001E"));
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        // The recorder serves as both listeners. Ready to pay adds the applet's AID to the
        // directory, and the declined event below removes it again.
        access.transferData(recorder, recorder);
        assertEquals("ready to pay", recorder.last());
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));
        // the terminal's event finds no transaction on the card
        access.transferDataWithKey(recorder, recorder, new byte[0]);
        assertEquals("declined", recorder.last());
        assertArrayEquals(new byte[0], ppse.getEntries());
    }

    @Test
    public void readsTransactionHistory() throws Exception {
        // amount 12.50, EUR, 15 Dec 2026, approved offline
        mastercard.putRecord(11, 1, hex("0000000000125009782612150000100000000000"));
        Recorder recorder = new Recorder();
        CardAccess access = open(MASTERCARD, recorder);
        // The entries come back through onTransactionData as a raw List. The amount is in minor
        // units, so 12.50 is 1250.
        access.requestTransactionData(recorder);
        assertEquals(1, recorder.transactions.size());
        PaymentExtras entry = (PaymentExtras) recorder.transactions.get(0);
        assertEquals(1250, entry.getAmount());
        assertEquals("EUR", entry.getCurrency().getCurrencyCode());
    }

    @Test
    public void cardStatesThatNeedTheUserAskAtOpen() throws Exception {
        // CDI status: the consumer device requires cardholder verification
        visa.putData(0x9F50, hex("80000000"));
        Recorder recorder = new Recorder();
        // Here the open itself asks for the PIN, through onSelectionRequested, before any command
        // is run.
        open(VISA, recorder);
        assertEquals("pin for init", recorder.last());
        assertEquals(3, recorder.failure.getRemainingTries());
        // Submitting a wrong PIN through the captured callback asks again with one try fewer: 3
        // becomes 2.
        recorder.selectionCallback.submit(recorder, "1111");
        assertEquals("pin for init", recorder.last());
        assertEquals(2, recorder.failure.getRemainingTries());

        // status flags: a PIN change is required
        mastercard.putData(0xDF51, hex("0004000000000000000000000000000000"));
        // A new Recorder, so last() reflects only this open.
        recorder = new Recorder();
        open(MASTERCARD, recorder);
        assertEquals("pin change required", recorder.last());
    }

    @Test
    public void blockedApplicationAllowsNoPayment() throws Exception {
        // CDI status: blocked after an issuer update
        visa.putData(0x9F50, hex("00800000"));
        CardAccess access = open(VISA, new Recorder());
        assertEquals(CardState.APPLICATION_BLOCKED, access.getOperations());
        // A blocked application still opens, but its command list leaves out START_PAYMENT.
        assertFalse(access.getAids().contains(PaymentCommand.START_PAYMENT));
    }

    @Test
    public void missingAppletFailsToOpen() throws Exception {
        try {
            open(hex("A0000000042010"), new Recorder());
            // Reached only if open does not throw.
            fail();
        } catch (GatewayException expected) {
        }
    }

    private static byte[] hex(String text) {
        return HexUtils.parseHex(text, "");
    }
}
