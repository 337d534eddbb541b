/*
 * Checks that the payment engine reads a card's issuer phone, website and message from a CDI
 * record on an in-memory secure element. The test builds a card with a directory applet and a visa
 * applet, then writes a record whose TLV bytes tlv and len build as hex text. It opens the applet
 * through AppEngine and runs requestIssuerInfo inside AppEngine.inBackground, keeping the response
 * in a one-element array. The asserts read that array as soon as inBackground returns, so the
 * listener must have been called by then.
 */
package com.jaldalor.wallet.user.client.items.sm.payment.issuer;

import static com.jaldalor.wallet.user.client.cbmp.AppEngine.hex;
import static org.junit.Assert.assertEquals;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.payment.core.model.PaymentResponse;
import com.jaldalor.payment.core.secureelement.CardAccess;
import com.jaldalor.payment.model.PaymentExtras;
import com.jaldalor.payment.transaction.PaymentFailure;
import com.jaldalor.payment.transaction.PinListener;
import com.jaldalor.payment.transaction.ResponseListener;
import com.jaldalor.wallet.user.client.cbmp.AppEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.concurrent.Callable;

/** The Visa card's issuer contact (phone, website, message) read through the app's payment engine. */
@RunWith(RobolectricTestRunner.class)
public class IssuerContactTest {
    private static final byte[] VISA = hex("A0000000031010");

    @After
    public void tearDown() {
        InMemoryCard.removeAll();
    }

    @Test
    public void readsPhoneWebsiteAndMessageFromTheCard() throws Exception {
        // Cleared first so eSE1 is the only card, whatever ran before; tearDown clears it again.
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        InMemoryCard.Applet visa = card.install(VISA).setPin("1234", 3).putData(0x9F50, hex("00000000"))
                .putData(0x00CF, hex("11223344556677889900")).putData(0x9F57, hex("0276"))
                .putData(0x9F51, hex("0978")).putData(0x9F36, hex("0001"));
        // tlv gives the tag, a one-byte length, then the value. For tlv("DF05", "Call us"), the
        // text is 7 UTF-8 bytes, or 14 hex digits, so the result is DF0507 followed by those
        // digits.
        String fields = "DF060420800000" + tlv("5F45", "+49 30 1234") + tlv("5F50", "www.bank.test")
                + tlv("DF05", "Call us");
        // Lengths count bytes, which is half the hex digits. The BF5E length covers fields only.
        // The outer 77 length adds 3 for the two-byte BF5E tag and its one-byte length.
        visa.putRecord(InMemoryCard.CDI_FILE, 1, hex("77" + len(fields.length() / 2 + 3) + "BF5E"
                + len(fields.length() / 2) + fields));
        // A final array, so the anonymous listener can store the response where the test can read
        // it.
        final PaymentResponse[] info = new PaymentResponse[1];
        final CardAccess access = AppEngine.open(VISA);
        AppEngine.inBackground(new Callable<Void>() {
            public Void call() throws Exception {
                access.requestIssuerInfo(new ResponseListener() {
                    public void onResponse(PaymentResponse result) { info[0] = result; }
                    public void onStart() { }
                    public void onFinish() { }
                    public void onResult(PinListener listener, PaymentFailure failure, PaymentExtras extras) { }
                });
                return null;
            }
        });
        assertEquals("+49 30 1234", info[0].getPhone());
        assertEquals("www.bank.test", info[0].getWebsite());
        assertEquals("Call us", info[0].getMessage());
    }

    private static String tlv(String tag, String text) throws Exception {
        String value = HexUtils.toHexString(text.getBytes("UTF-8"));
        return tag + len(value.length() / 2) + value;
    }

    private static String len(int n) {
        // Gives at least two uppercase hex digits, so it forms one length byte only for n from 0
        // to 255.
        return String.format("%02X", n);
    }
}
