package com.jaldalor.wallet.user.client.cbmp;

import static com.jaldalor.wallet.user.client.cbmp.AppEngine.hex;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.nfc.NfcAdapter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.os.Looper;
import android.util.Base64;
import android.widget.ListView;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardDetailsFragment2;
import com.jaldalor.wallet.user.client.items.sm.payment.SmwiPaymentCard;
import com.jaldalor.wallet.user.client.items.sm.payment.TransactionHistoryFragment;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.values.BooleanBoxValue;
import com.jaldalor.wallet.user.client.values.BooleanValue;
import com.jaldalor.wallet.user.client.values.BytesValue;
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
import org.robolectric.shadows.ShadowDialog;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** A payment card item's history tab lists the transaction records that the card keeps. */
@RunWith(RobolectricTestRunner.class)
public class CardHistoryTest {
    private static final byte[] MASTERCARD = hex("A0000000041010");
    private InMemoryCard.Applet mastercard;

    @Before
    public void insertCard() {
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17]).putData(0xDF4D, new byte[2]);
    }

    @After
    public void removeCard() {
        InMemoryCard.removeAll();
    }

    private static NamedAttributesValue text(String value) {
        NamedAttributes attributes = new NamedAttributes();
        attributes.setName(value);
        attributes.setAttributes(new HashMap());
        return new NamedAttributesValue(attributes);
    }

    /** The payment card item as a sync stores it. */
    static String addCardItem(byte[] aid) throws Exception {
        Map fields = new HashMap();
        fields.put("Aid", new StringValue(Base64.encodeToString(aid, Base64.NO_WRAP)));
        fields.put("PinName", text("mPIN"));
        fields.put("HelpWebsiteUrl", text("http://127.0.0.1:18088/support"));
        fields.put("IssuerName", text("Bank"));
        fields.put("Name", text("Debit card"));
        for (String binary : new String[] {"IssuerImage", "IssuerData", "MainActions", "PaymentCompletedActions",
                "CldReferencedImages", "CldDefaultImages", "Image"}) {
            fields.put(binary, new ObjectValue(new ResultEntry(new IntValue(0), new HashMap())));
        }
        fields.put("ImageBackgroundColor", new LongBoxValue(null));
        fields.put("TruncatedAidLength", new LongBoxValue(null));
        fields.put("IsTapHistoryAvailable", new BooleanValue(true));
        fields.put("IsSettingsAvailable", new BooleanValue(true));
        fields.put("ForceAidOverridePpse", new BooleanValue(false));
        fields.put("ChangePinAvailable", new BooleanBoxValue(true));
        fields.put("ClientAvailability", new BytesValue(null));
        WalletApplication.getItemManager(RuntimeEnvironment.getApplication()).setActiveGroup(1);
        String id = UUID.randomUUID().toString();
        LabeledItem item = new LabeledItem(id, null, ItemStatus.NEW, new LocalizedValue("SMWI.PaymentCard", 5, fields), 0,
                new ArrayList());
        item.setLabels(new ArrayList());
        item.setActions(new ArrayList());
        WalletApplication.getItemManager(RuntimeEnvironment.getApplication()).addItem(item);
        return id;
    }

    static void idleFor(int millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Taps the view of the showing dialog with this text (or the row that holds it). */
    static void tap(String text) throws InterruptedException {
        View view = null;
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; idleFor(50)) {
            view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        if (view == null) {
            List<String> texts = new ArrayList<>();
            AppStartTest.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            throw new AssertionError(text + " not in " + texts);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(1000);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the card item as a tap in the item list does and shows the tab at that position. */
    static Fragment openTab(byte[] aid, int position, Class<?> tabClass) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String id = addCardItem(aid);
        idleFor(1000);
        ((SmwiPaymentCard) WalletApplication.getItemRepository(main).findWalletItem(id)).open();
        idleFor(1000);
        // the first open asks for the payment mode
        tap("Choose");
        tap("Manual");
        Fragment details = null;
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            details = shown instanceof PaymentCardDetailsFragment2 ? shown : details;
        }
        ((ViewPager) details.getView().findViewById(R.id.shell_sliding_tab_layout_pager)).setCurrentItem(position);
        idleFor(3000);
        Fragment tab = null;
        for (Fragment child : details.getChildFragmentManager().getFragments()) {
            tab = tabClass.isInstance(child) ? child : tab;
        }
        return tab;
    }

    @Test
    public void historyTabListsTheCardsTransactionRecords() throws Exception {
        // amount 12.50, EUR, 15 Dec 2026, approved offline
        mastercard.putRecord(11, 1, hex("0000000000125009782612150000100000000000"));
        TransactionHistoryFragment history = (TransactionHistoryFragment) openTab(MASTERCARD, 2, TransactionHistoryFragment.class);
        ListView list = (ListView) history.getView().findViewById(R.id.list_payment_card_template_transactions);
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(history.getView(), texts);
        assertTrue(texts.toString(), texts.toString().contains("12.50"));
    }
}
