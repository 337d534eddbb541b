/*
 * Runs a Visa applet's issuer update against a local IssuerGateway. setUp inserts an in-memory
 * card whose applet data names the gateway's port, and tearDown stops the gateway and removes the
 * card. The test gives the gateway a script for the MAID, opens the applet once, and changes
 * 0x9F50. It then runs runCommand in the background with a Handler that logs callbacks into calls
 * and answers PIN requests.
 */
package com.jaldalor.wallet.user.client.cbmp;

import static com.jaldalor.wallet.user.client.cbmp.AppEngine.hex;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.mode.ModeDeclineReason;
import com.jaldalor.payment.transaction.mode.ModeRequest;
import com.jaldalor.payment.transaction.mode.ModeState;
import com.jaldalor.payment.transaction.mode.PaymentModeHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.gateway.IssuerGateway;

/** The Visa card's issuer update through the issuer's mobile gateway (the stand-in on this machine). */
@RunWith(RobolectricTestRunner.class)
public class VisaIssuerUpdateTest {
    private static final byte[] VISA = hex("A0000000031010");
    private static final byte[] MAID = hex("11223344556677889900");

    /**
     * A new gateway for each test instance; setUp starts it and tearDown stops it.
     */
    private final IssuerGateway gateway = new IssuerGateway();
    private InMemoryCard.Applet visa;
    /**
     * An ordered log of the Handler's callbacks; only its last entry is asserted.
     */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        // Port 0 is passed and the returned port is written into the card's data, so no fixed port
        // is needed.
        int port = gateway.start(0);
        // Cards left by an earlier test are removed before "eSE1" is inserted.
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        // CDI status: issuer approval required; the card's data names the gateway at 127.0.0.1
        visa = card.install(VISA).setPin("1234", 3).putData(0x9F50, hex("00000000")).putData(0x00CF, MAID)
                .putData(0x9F57, hex("0276")).putData(0x9F51, hex("0978")).putData(0x9F36, hex("0001"));
        // The port is written as four upper-case hex digits, and every port up to 65535 fits. For
        // example, port 8080 gives "1F90" and the address "DF21067F0000011F90".
        String address = "DF2106" + "7F000001" + String.format("%04X", port);
        visa.putRecord(InMemoryCard.CDI_FILE, 1, hex("7720" + "BF5E1D" + "DF060420800000" + address
                + "DF310A00000000000000010000"));
    }

    @After
    public void tearDown() throws Exception {
        gateway.stop();
        InMemoryCard.removeAll();
    }

    @Test
    public void updatesTheCardWithTheIssuersScript() throws Exception {
        // the issuer's script unblocks the application (CDI status)
        gateway.setIssuerScript(MAID, hex("84DA9F500400000000"));
        // the first open stores the gateway's address; then the application is blocked
        AppEngine.open(VISA).close();
        // The value changes after the first open and close, so the gateway's address is already
        // stored when the status changes.
        visa.putData(0x9F50, hex("00800000"));
        final CardAccess access = AppEngine.open(VISA);
        // runCommand runs inside the Callable given to inBackground; the asserts below read the
        // card as soon as this call returns.
        AppEngine.inBackground(new Callable<Void>() {
            public Void call() throws Exception {
                access.runCommand(new Handler());
                return null;
            }
        });
        // 0x9F50 must be back at the value from setUp, which the gateway's script writes.
        assertArrayEquals(hex("00000000"), visa.getData(0x9F50));
        // If no callback was logged, this throws IndexOutOfBoundsException instead of failing an
        // assert.
        assertEquals("completed", calls.get(calls.size() - 1));
    }

    /**
     * The class is non-static so its callbacks add to this test's calls list.
     */
    private final class Handler implements PaymentModeHandler {
        public void onPinRequested(ModeRequest req, String pin, PaymentFailure failure, PinListener listener) {
            calls.add("pin");
            try {
                // This is the PIN that setUp gave the applet with setPin. A checked failure is
                // rethrown as AssertionError because the callback declares no exceptions.
                listener.enterPin("1234");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        public void onRequestCompleted(ModeRequest req, String onlinePin, boolean signatureRequired) { calls.add("completed"); }
        public void onStateChanged(ModeState state) { calls.add("state " + state); }
        public void onDeclined(ModeDeclineReason reason) { calls.add("declined " + reason); }
        public void onStarted() { calls.add("started"); }
        public void onApplicationBlockedRetry() { calls.add("blocked retry"); }
        public void onApplicationBlocked() { calls.add("blocked"); }
        public void onFinished() { calls.add("finished"); }
        public void onStart() { calls.add("start"); }
        public void onFinish() { calls.add("finish"); }
        /**
         * This reuses the PIN path with a null request and PIN, so a result logs "pin" and enters
         * the PIN again.
         */
        public void onResult(PinListener listener, PaymentFailure failure, PaymentExtras extras) {
            onPinRequested(null, null, failure, listener);
        }
    }
}
