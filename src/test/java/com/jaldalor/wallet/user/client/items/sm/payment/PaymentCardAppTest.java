package com.jaldalor.wallet.user.client.items.sm.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.values.BooleanBoxValue;
import com.jaldalor.wallet.user.client.values.BooleanValue;
import com.jaldalor.wallet.user.client.values.IntValue;
import com.jaldalor.wallet.user.client.values.LongBoxValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.ObjectValue;
import com.jaldalor.wallet.user.client.values.ResultEntry;
import com.jaldalor.wallet.user.client.values.StringValue;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.simalliance.openmobileapi.DirectoryApplet;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The payment card jobs through the app: a MasterCard application on the secure-element stand-in, its
 * wallet item stored as the sync stores a server item of kind SMWI.PaymentCard, opened in the main
 * activity as a tap in the item list does, on a phone with NFC on and no host card emulation.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardAppTest {
    static final byte[] MASTERCARD = hex("A0000000041010");

    InMemoryCard.Applet mastercard;
    DirectoryApplet ppse;
    MainActivity activity;
    SmwiPaymentCard item;
    org.robolectric.android.controller.ActivityController<MainActivity> controller;

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static NamedAttributesValue text(String value) {
        NamedAttributes attributes = new NamedAttributes();
        attributes.setName(value);
        attributes.setAttributes(new HashMap());
        return new NamedAttributesValue(attributes);
    }

    static ObjectValue noBinary() {
        return new ObjectValue(new ResultEntry(new IntValue(0), new HashMap()));
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        ppse = card.installDirectory(hex("325041592E5359532E4444463031"));
        ppse.setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17])
                .putData(0xDF4D, new byte[2]).putData(0xDF4A, hex("001E"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        item = addCard(MASTERCARD);
    }

    @After
    public void tearDown() {
        InMemoryCard.removeAll();
    }

    SmwiPaymentCard addCard(byte[] aid) throws Exception {
        Map fields = new HashMap();
        fields.put("Aid", new StringValue(Base64.encodeToString(aid, Base64.NO_WRAP)));
        fields.put("PinName", text("mPIN"));
        fields.put("HelpWebsiteUrl", text("http://127.0.0.1:18088/support"));
        fields.put("IssuerName", text("Bank"));
        fields.put("Name", text("Debit card"));
        for (String binary : new String[] {"IssuerImage", "IssuerData", "MainActions", "PaymentCompletedActions",
                "CldReferencedImages", "CldDefaultImages", "Image"}) {
            fields.put(binary, noBinary());
        }
        fields.put("ImageBackgroundColor", new LongBoxValue(null));
        fields.put("TruncatedAidLength", new LongBoxValue(null));
        fields.put("IsTapHistoryAvailable", new BooleanValue(true));
        fields.put("IsSettingsAvailable", new BooleanValue(true));
        fields.put("ForceAidOverridePpse", new BooleanValue(false));
        fields.put("ChangePinAvailable", new BooleanBoxValue(true));
        fields.put("ClientAvailability", new com.jaldalor.wallet.user.client.values.BytesValue(null));
        WalletApplication.getItemManager(RuntimeEnvironment.getApplication()).setActiveGroup(1);
        String id = UUID.randomUUID().toString();
        LabeledItem item = new LabeledItem(id, null, ItemStatus.NEW, new LocalizedValue("SMWI.PaymentCard", 5, fields), 0,
                new ArrayList());
        item.setLabels(new ArrayList());
        item.setActions(new ArrayList());
        WalletApplication.getItemManager(RuntimeEnvironment.getApplication()).addItem(item);
        idle();
        return (SmwiPaymentCard) WalletApplication.getItemRepository(RuntimeEnvironment.getApplication()).findWalletItem(id);
    }

    void idle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void collectTexts(android.view.View view, java.util.List<String> texts) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            texts.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collectTexts(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    static android.view.View find(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.view.View found = find(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view of the showing dialog with this text (or the row that holds it). */
    void tap(String text) throws InterruptedException {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.view.View view = find(d.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        idle();
    }

    List<String> dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        if (d != null && d.isShowing()) {
            collectTexts(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    List<String> screen() {
        List<String> texts = new ArrayList<String>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Opens the card as a tap in the item list does, answering the first start's payment mode question. */
    SmwiPaymentCardFragment openCard(String mode) throws Exception {
        item.open();
        idle();
        assertEquals("Choose the payment mode", dialog().get(0));
        tap("Choose");
        tap(mode);
        return cardFragment();
    }

    SmwiPaymentCardFragment cardFragment() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentCardDetailsFragment2) {
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (child instanceof SmwiPaymentCardFragment) {
                        return (SmwiPaymentCardFragment) child;
                    }
                }
            }
        }
        return null;
    }

    boolean shows(Class<?> fragmentClass) {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (fragmentClass.isInstance(f)) {
                return true;
            }
        }
        return false;
    }

    void enterPin(String pin) throws InterruptedException {
        android.view.View pinView = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(
                R.id.smwi_payment_card_dialog_enter_pin_pin_view);
        for (char digit : pin.toCharArray()) {
            pinView.findViewById(DIGITS[digit - '0']).performClick();
        }
        pinView.findViewById(com.jaldalor.designlibrary.ViewIds.layout_pin_view_image_button_confirm).performClick();
        idle();
    }

    static final int[] DIGITS = {com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_0,
            com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_1, com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_2,
            com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_3, com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_4,
            com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_5, com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_6,
            com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_7, com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_8,
            com.jaldalor.designlibrary.ViewIds.layout_pin_view_button_9};

    View payButton(SmwiPaymentCardFragment main) {
        return main.getView().findViewById(R.id.smwi_payment_card_details_main_view_floating_action_button_start_payment);
    }

    @Test
    public void opensTheCardAndShowsItsState() throws Exception {
        SmwiPaymentCardFragment main = openCard("Manual");
        assertEquals(View.VISIBLE, payButton(main).getVisibility());
        assertEquals(View.GONE, main.errorText.getVisibility());
        assertEquals(View.GONE, main.pinBlockedText.getVisibility());
        // manual payment: the card is not in the payment directory
        assertEquals(0, ppse.getEntries().length);

        mastercard.setPin("1234", 0);
        item.open();
        idle();
        assertTrue(screen().contains("The PIN of mPIN is blocked. Contact your card issuer."));
    }

    @Test
    public void paysWhenTheTerminalEventComes() throws Exception {
        payButton(openCard("Manual")).performClick();
        idle();
        assertTrue(shows(ReadyToPayDialogFragment.class));
        assertEquals("Ready to pay", dialog().get(0));
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));

        Intent event = new Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT");
        event.putExtra("com.gsma.services.nfc.extra.AID", MASTERCARD);
        controller.newIntent(event);
        idle();
        assertTrue(shows(PaymentResultDialogFragment.class));
        // the card holds no transaction of the terminal
        assertEquals("Payment declined", dialog().get(0));
    }

    @Test
    public void paymentTimesOutWithoutATerminal() throws Exception {
        mastercard.putData(0xDF4A, hex("0001"));
        payButton(openCard("Manual")).performClick();
        idle();
        Thread.sleep(1500);
        idle();
        assertTrue(shows(PaymentTimeoutDialog.class));
        assertEquals("Time is up", dialog().get(0));
    }

    @Test
    public void automaticModeVerifiesThePinAndListsTheCard() throws Exception {
        item.open();
        idle();
        tap("Choose");
        tap("Automatic");
        assertEquals(Arrays.asList("Enter the PIN", "3 tries left."), dialog().subList(0, 2));
        enterPin("1111");
        assertEquals(Arrays.asList("Enter the PIN", "2 tries left.", "Wrong PIN for mPIN."), dialog().subList(0, 3));
        enterPin("1234");
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));
        assertEquals(View.VISIBLE, payButton(cardFragment()).getVisibility());
    }
}
