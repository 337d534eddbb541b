/*
 * Builds WalletHostApduService in Robolectric and feeds it select commands as a reader would,
 * against an in-memory secure element. Before each test one card applet is installed; enable()
 * opens an applet through AppEngine and sets automatic payment mode, answering the PIN request on
 * the engine thread. The tests compare the service's answers before and after enabling: the
 * leading byte, the listed aid entries and the trailing status bytes.
 */
package com.jaldalor.wallet.user.client.cbmp;

import static com.jaldalor.wallet.user.client.cbmp.AppEngine.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.selector.impl.PaymentMode;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.setup.SetupCallback;
import com.jaldalor.payment.transaction.setup.SetupHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.concurrent.Callable;

/** The wallet's host card emulation service answers a reader's PPSE select with the cards that are enabled for payment. */
@RunWith(RobolectricTestRunner.class)
public class HostCardEmulationTest {
    private static final byte[] MASTERCARD = hex("A0000000041010");
    private static final byte[] MAESTRO = hex("A0000000043060");
    private static final byte[] SELECT_PPSE = hex("00A404000E325041592E5359532E444446303100");
    /**
     * Kept so the second test can install another applet on the same element.
     */
    private InMemoryCard card;

    @Before
    public void insertCard() {
        InMemoryCard.removeAll();
        card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17]).putData(0xDF4D, new byte[2]);
    }

    @After
    public void removeCard() {
        InMemoryCard.removeAll();
    }

    /** Sets the card's payment mode to automatic, as the payment mode setting does, with its PIN. */
    private static void enable(byte[] aid) throws Exception {
        // open and setPaymentMode both run on AppEngine's single worker, one after the other, so
        // setPaymentMode always sees a session that open has initialized.
        final CardAccess access = AppEngine.open(aid);
        AppEngine.inBackground(new Callable<Void>() {
            public Void call() throws Exception {
                access.setPaymentMode(new SetupHandler() {
                    public void requestPin(SetupCallback callback, PaymentFailure failure) {
                        try {
                            // Enters the PIN given to the applet at setup. A failure here is
                            // thrown on the worker thread and reaches the test through
                            // inBackground as an ExecutionException.
                            callback.enterPin(this, "1234");
                        } catch (Exception e) {
                            throw new AssertionError(e);
                        }
                    }
                    public void showPinDialog() { }
                    public void complete() { }
                }, PaymentMode.AUTOMATIC);
                return null;
            }
        });
    }

    @Test
    public void selectOfThePpseListsTheCardsEnabledForPayment() throws Exception {
        WalletHostApduService service = Robolectric.buildService(WalletHostApduService.class).create().get();
        // With no card enabled, the answer is just the status bytes 6A82.
        assertArrayEquals(hex("6A82"), service.processCommandApdu(SELECT_PPSE, null));

        // automatic payment mode enables the card
        enable(MASTERCARD);

        byte[] fci = service.processCommandApdu(SELECT_PPSE, null);
        // After enabling, the answer starts with 6F, holds a 4F entry of length 07 carrying the
        // first card's aid, and ends with 9000.
        assertEquals("6F" , HexUtils.toHexString(fci).substring(0, 2));
        assertEquals(true, HexUtils.toHexString(fci).contains("4F07A0000000041010"));
        assertEquals(true, HexUtils.toHexString(fci).endsWith("9000"));
        // Any other command is still answered with 6A82.
        assertArrayEquals(hex("6A82"), service.processCommandApdu(hex("00B2010C00"), null));
    }

    @Test
    public void enablingASecondCardKeepsTheFirstListed() throws Exception {
        card.install(MAESTRO).setPin("1234", 3).putData(0xDF51, new byte[17])
                .putData(0xDF4D, new byte[2]);
        enable(MASTERCARD);
        enable(MAESTRO);
        // A new service is built after both cards are enabled; the answer must list both aids,
        // with the first one still present.
        String fci = HexUtils.toHexString(Robolectric.buildService(WalletHostApduService.class).create().get()
                .processCommandApdu(SELECT_PPSE, null));
        assertEquals(true, fci.contains("4F07A0000000041010"));
        assertEquals(true, fci.contains("4F07A0000000043060"));
    }
}
