package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import static org.junit.Assert.assertEquals;

import com.jaldalor.payment.core.model.PaymentResponse;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.payment.transaction.ValueListener;
import com.jaldalor.payment.transaction.selection.SelectionCallback;
import com.jaldalor.payment.transaction.selection.SelectionHandler;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardEngineHolder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/** The Visa card's issuer contact (phone, website, message) read through the app's payment engine. */
@RunWith(RobolectricTestRunner.class)
public class IssuerContactTest {
    private static final byte[] VISA = hex("A0000000031010");
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @After
    public void tearDown() {
        worker.shutdownNow();
        InMemoryCard.removeAll();
    }

    @Test
    public void readsPhoneWebsiteAndMessageFromTheCard() throws Exception {
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        InMemoryCard.Applet visa = card.install(VISA).setPin("1234", 3).putData(0x9F50, hex("00000000"))
                .putData(0x00CF, hex("11223344556677889900")).putData(0x9F57, hex("0276"))
                .putData(0x9F51, hex("0978")).putData(0x9F36, hex("0001"));
        String fields = "DF060420800000" + tlv("5F45", "+49 30 1234") + tlv("5F50", "www.bank.test")
                + tlv("DF05", "Call us");
        visa.putRecord(InMemoryCard.CDI_FILE, 1, hex("77" + len(fields.length() / 2 + 3) + "BF5E"
                + len(fields.length() / 2) + fields));
        final PaymentResponse[] info = new PaymentResponse[1];
        worker.submit(new Callable<Void>() {
            public Void call() throws Exception {
                CardAccess access = PaymentCardEngineHolder.getInstance(WalletApplication.getShellManager(
                        RuntimeEnvironment.getApplication())).sendCommand(VISA, null, false);
                access.initialize(new SelectionHandler() {
                    public void onSelectionRequested(SelectionCallback callback, PaymentFailure failure) { }
                    public void onCardUpdate(ValueListener listener) { }
                    public void onCardRefresh(ValueListener listener) { }
                    public void onIssuerUpdateRequired(ValueListener listener) { }
                    public void onShowCard(boolean enabled) { }
                });
                access.requestIssuerInfo(new ResponseListener() {
                    public void onResponse(PaymentResponse result) { info[0] = result; }
                    public void onStart() { }
                    public void onFinish() { }
                    public void onResult(PinListener listener, PaymentFailure failure, PaymentExtras extras) { }
                });
                return null;
            }
        }).get(30, TimeUnit.SECONDS);
        assertEquals("+49 30 1234", info[0].getPhone());
        assertEquals("www.bank.test", info[0].getWebsite());
        assertEquals("Call us", info[0].getMessage());
    }

    private static String tlv(String tag, String text) throws Exception {
        StringBuilder value = new StringBuilder();
        for (byte b : text.getBytes("UTF-8")) {
            value.append(String.format("%02X", b & 0xFF));
        }
        return tag + len(value.length() / 2) + value;
    }

    private static String len(int n) {
        return String.format("%02X", n);
    }

    private static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
