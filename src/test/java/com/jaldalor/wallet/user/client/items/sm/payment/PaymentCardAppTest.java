package com.jaldalor.wallet.user.client.items.sm.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class PaymentCardAppTest {
    static final byte[] MASTERCARD = hex("A0000000041010");

    InMemoryCard.Applet mastercard;
    DirectoryApplet ppse;
    MainActivity activity;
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
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        ppse = card.installDirectory(hex("325041592E5359532E4444463031"));
        ppse.setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17])
                .putData(0xDF4D, new byte[2]).putData(0xDF4A, hex("DF4A02001E"));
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
        System.out.println("items " + WalletApplication.getItemRepository(RuntimeEnvironment.getApplication()).findItems(null, null).countItems());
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

    @Test
    public void opensTheCardAndShowsItsState() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        SmwiPaymentCard item = addCard(MASTERCARD);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        item.open();
        idle();
        System.out.println("DBG 1 " + dialog());
        tap("Choose");
        System.out.println("DBG 2 " + dialog());
        tap("Manual");
        System.out.println("DBG 3 " + dialog());
        System.out.println("DBG 4 " + screen());
        System.out.println("fragments " + activity.getSupportFragmentManager().getFragments());
        SmwiPaymentCardFragment main = cardFragment();
        System.out.println("DBG 5 " + main + " pay " + main.getView().findViewById(com.jaldalor.wallet.user.client.wallegro.R.id.smwi_payment_card_details_main_view_floating_action_button_start_payment).getVisibility() + " err " + main.errorText.getVisibility() + " blocked " + main.pinBlockedText.getVisibility());
        main.getView().findViewById(com.jaldalor.wallet.user.client.wallegro.R.id.smwi_payment_card_details_main_view_floating_action_button_start_payment).performClick();
        idle();
        System.out.println("DBG 6 " + dialog() + " " + activity.getSupportFragmentManager().getFragments());
        System.out.println("DBG 6b " + org.simalliance.openmobileapi.DirectoryApplet.class + " " + com.jaldalor.payment.codec.HexUtils.toHexString(ppse.getEntries()));
        android.content.Intent event = new android.content.Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT");
        event.putExtra("com.gsma.services.nfc.extra.AID", MASTERCARD);
        controller.newIntent(event);
        idle();
        System.out.println("DBG 7 " + dialog() + " " + activity.getSupportFragmentManager().getFragments());
    }

    SmwiPaymentCardFragment cardFragment() {
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PaymentCardDetailsFragment2) {
                for (android.support.v4.app.Fragment child : f.getChildFragmentManager().getFragments()) {
                    System.out.println("DBG child " + child);
                    if (child instanceof SmwiPaymentCardFragment) {
                        return (SmwiPaymentCardFragment) child;
                    }
                }
            }
        }
        return null;
    }
}
