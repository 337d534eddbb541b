package com.jaldalor.wallet.user.client.items.sm.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import com.jaldalor.payment.codec.HexUtils;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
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

import stubserver.wallet.WalletServer;

/**
 * The payment card jobs through the app: a MasterCard application on the secure-element stand-in, its
 * wallet item of kind SMWI.PaymentCard made on the wallet server and brought down by pairing and sync,
 * opened in the main activity as a tap in the item list does, on a phone with NFC on and no host card emulation.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentCardAppTest {
    /**
     * The aid of the applet and of the card item, also sent as the aid extra of the transaction
     * event.
     */
    static final byte[] MASTERCARD = hex("A0000000041010");
    /** The issuer's one contact row, which opens its banking app. */
    static final String ISSUER_DATA = "<issuerData><issuerDataElement header=\"Banking app\" text=\"Bank\"><action>"
            + "<clients><android><intent><componentName>com.example.bank/.Main</componentName></intent></android>"
            + "</clients></action></issuerDataElement></issuerData>";

    /**
     * Inserted under the reader name eSE1 in setUp.
     */
    InMemoryCard card;
    InMemoryCard.Applet mastercard;
    /**
     * Its entries show whether the card is listed for payment. Manual mode leaves it empty, and
     * automatic mode or starting a payment adds the aid.
     */
    DirectoryApplet ppse;
    MainActivity activity;
    /**
     * settingsShowTheIssuerUpdateRow replaces it with a second card, so openCard and openSettings
     * then open that card.
     */
    SmwiPaymentCard item;
    /**
     * Kept so a test can deliver a new intent to the running activity.
     */
    org.robolectric.android.controller.ActivityController<MainActivity> controller;
    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    /**
     * An empty separator means the text is plain hex digits; for example, "001E" gives two bytes.
     */
    static byte[] hex(String text) {
        return HexUtils.parseHex(text, "");
    }

    /** Puts the user anna's payment card item, named Debit card, with its required fields for the card application aid. */
    public static void putCard(WalletServer server, UUID id, byte[] aid) {
        // Same as the longer form, with no issuer data and the name Debit card.
        putCard(server, id, aid, null, "Debit card");
    }

    /** The same card with this issuer data, the issuer's XML of contact rows, and this name. */
    static void putCard(WalletServer server, UUID id, byte[] aid, byte[] issuerData, String name) {
        Map<String, Object> fields = new HashMap<>();
        // The aid goes to the server as Base64 without line breaks.
        fields.put("Aid", Base64.encodeToString(aid, Base64.NO_WRAP));
        fields.put("PinName", new String[] {"mPIN"});
        fields.put("HelpWebsiteUrl", new String[] {"http://127.0.0.1:18088/support"});
        fields.put("IssuerName", new String[] {"Bank"});
        fields.put("Name", new String[] {name});
        // Arrays of length one whose only element is null, so these fields are present with no
        // value.
        fields.put("ImageBackgroundColor", new Long[1]);
        fields.put("TruncatedAidLength", new Long[1]);
        fields.put("IsTapHistoryAvailable", true);
        fields.put("IsSettingsAvailable", true);
        fields.put("ForceAidOverridePpse", false);
        fields.put("ChangePinAvailable", new Boolean[] {true});
        // shown on every client: version 1, a rule that all of no (0) conditions hold
        fields.put("ClientAvailability", new byte[] {1, 1, 0, 0, 0, 2, 0, 0});
        Map<String, byte[]> resources = new HashMap<>();
        // Each binary resource key is first mapped to null, and then IssuerData is set. IssuerData
        // stays null only when the caller passes null, as the short putCard does.
        for (String binary : new String[] {"IssuerImage", "IssuerData", "MainActions", "PaymentCompletedActions",
                "CldReferencedImages", "CldDefaultImages"}) {
            resources.put(binary, null);
        }
        resources.put("IssuerData", issuerData);
        server.putWalletItem("anna", id, "SMWI.PaymentCard", 5, fields, resources);
    }

    @Before
    public void setUp() throws Exception {
        // NFC is declared and enabled before the activity starts. Host card emulation stays off
        // unless a test calls hostCardEmulation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        shadowOf(android.nfc.NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        // InMemoryCard keeps its cards in static state, so clearing it here makes eSE1 the only
        // card whatever ran before.
        InMemoryCard.removeAll();
        card = InMemoryCard.insert("eSE1");
        ppse = card.installDirectory(hex("325041592E5359532E4444463031"));
        ppse.setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        // PIN 1234 with three tries. DF51 starts as 17 zero bytes, so no status bit is set;
        // setsThePinWhenTheCardAsksForANewOne sets one. paymentTimesOutWithoutATerminal replaces
        // DF4A with 0001.
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17])
                .putData(0xDF4D, new byte[2]).putData(0xDF4A, hex("001E"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Syncing needs the activity, because syncUntilListed looks for the item in its list.
        item = addCard(MASTERCARD, "Debit card");
    }

    @After
    public void tearDown() throws Exception {
        InMemoryCard.removeAll();
    }

    SmwiPaymentCard addCard(byte[] aid, String name) throws Exception {
        UUID id = UUID.randomUUID();
        putCard(server, id, aid, ISSUER_DATA.getBytes("UTF-8"), name);
        // Each card gets a random id and the one-row ISSUER_DATA as UTF-8 bytes.
        return (SmwiPaymentCard) Screens.syncUntilListed(activity, id, name);
    }

    void idle() throws InterruptedException {
        // 100 rounds of a 20 ms sleep followed by draining the main looper, about 2 s in all. Work
        // on other threads has that long to post results, which are then run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void collectTexts(android.view.View view, java.util.List<String> texts) {
        // Skips every subtree whose root is not VISIBLE, and adds only non-empty TextViews, in
        // tree order. The tests read the first entry as the dialog's heading.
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
        // Only a whole-text match counts, and hidden subtrees are never searched.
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
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the view under this root with this text (or the row that holds it). */
    void tap(View root, String text) throws InterruptedException {
        android.view.View view = find(root, text);
        // Climbs to the nearest ancestor with a click listener, so tapping a label clicks its row.
        // The text must be shown; otherwise find returns null and the loop throws
        // NullPointerException.
        while (!view.hasOnClickListeners() && view.getParent() instanceof android.view.View) {
            view = (android.view.View) view.getParent();
        }
        view.performClick();
        idle();
    }

    List<String> dialog() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<String>();
        // Empty when no dialog was ever shown or the latest one was dismissed;
        // changesThePinInTheSettings uses this to check the flow ended.
        if (d != null && d.isShowing()) {
            collectTexts(d.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    List<String> screen() {
        List<String> texts = new ArrayList<String>();
        // Only the activity's window is read, because dialogs have windows of their own.
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /** Opens the card as a tap in the item list does, answering the first start's payment mode question. */
    SmwiPaymentCardFragment openCard(String mode) throws Exception {
        // This is for a card's first start only: it asserts the payment mode question, taps
        // Choose, and then taps the mode row.
        item.open();
        idle();
        assertEquals("Choose the payment mode", dialog().get(0));
        tap("Choose");
        tap(mode);
        return cardFragment();
    }

    SmwiPaymentCardFragment cardFragment() {
        // The card view is a child fragment of PaymentCardDetailsFragment2, so this returns null
        // until that fragment is shown.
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
        // Checks only the activity's top-level fragments, which include the dialog fragments these
        // tests look for.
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
            // Each character selects its key by its offset from '0'; '4' - '0' gives index 4. A
            // non-digit character would index outside DIGITS.
            pinView.findViewById(DIGITS[digit - '0']).performClick();
        }
        // Confirm submits the PIN, and idle gives the card time to answer.
        pinView.findViewById(com.jaldalor.designlibrary.ViewIds.layout_pin_view_image_button_confirm).performClick();
        idle();
    }

    /**
     * Indexed by digit value from 0 to 9, so the order must stay as it is.
     */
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

        // Zero tries left, and reopening reads the card state again, which must show the
        // blocked-PIN message.
        mastercard.setPin("1234", 0);
        item.open();
        idle();
        assertTrue(screen().contains("The PIN of mPIN is blocked. Contact your card issuer."));
    }

    @Test
    public void paysWhenTheTerminalEventComes() throws Exception {
        // Starting a manual payment is what adds the aid to the directory, which was empty after
        // opening.
        payButton(openCard("Manual")).performClick();
        idle();
        assertTrue(shows(ReadyToPayDialogFragment.class));
        assertEquals("Ready to pay", dialog().get(0));
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));

        Intent event = new Intent("com.gsma.services.nfc.action.TRANSACTION_EVENT");
        event.putExtra("com.gsma.services.nfc.extra.AID", MASTERCARD);
        // newIntent delivers the event to the running activity, as a terminal event would reach
        // it.
        controller.newIntent(event);
        idle();
        assertTrue(shows(PaymentResultDialogFragment.class));
        // the card holds no transaction of the terminal
        assertEquals("Payment declined", dialog().get(0));
    }

    @Test
    public void paymentTimesOutWithoutATerminal() throws Exception {
        // With DF4A at 0001, the test waits 1.5 s between two idle passes of about 2 s each before
        // it expects the timeout dialog.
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
        // Must run before the card is opened, so the adapter is built with the hce feature and
        // this app as the default payment service.
        hostCardEmulation();
        item.open();
        idle();
        tap("Choose");
        tap("Automatic");
        // Automatic mode asks for the PIN first. After a wrong 1111 the tries go from 3 to 2 and a
        // wrong-PIN line appears. 1234 then lists the aid.
        assertEquals(Arrays.asList("Enter the PIN", "3 tries left."), dialog().subList(0, 2));
        enterPin("1111");
        assertEquals(Arrays.asList("Enter the PIN", "2 tries left.", "Wrong PIN for mPIN."), dialog().subList(0, 3));
        enterPin("1234");
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));
        assertEquals(View.VISIBLE, payButton(cardFragment()).getVisibility());
    }

    /**
     * Contactless payment asks for host card emulation with this app as the default payment service. The
     * NFC adapter reads the phone's features when it is set up, so it is set up again.
     */
    static void hostCardEmulation() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.nfc.hce", true);
        org.robolectric.shadows.ShadowNfcAdapter.reset();
        org.robolectric.util.ReflectionHelpers.callStaticMethod(android.nfc.NfcAdapter.class, "getNfcAdapter",
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.content.Context.class, app));
        org.robolectric.shadows.ShadowCardEmulation.setDefaultServiceForCategory(new android.content.ComponentName(
                app, PaymentOffHostApduService.class), android.nfc.cardemulation.CardEmulation.CATEGORY_PAYMENT);
    }

    /** Opens the card, then its settings as the card menu's Settings does. */
    PaymentCardSettingsActivity openSettings() throws Exception {
        // the card holder's payment options: no acknowledgement, no PIN
        mastercard.putData(0xDF48, new byte[] {0});
        openCard("Manual");
        // In Robolectric, clicking the menu item only records the started intent. The settings
        // activity is built from that intent here and idled so its rows load.
        shadowOf(activity).clickMenuItem(R.id.smwi_payment_card_action_settings);
        PaymentCardSettingsActivity settings = Robolectric.buildActivity(PaymentCardSettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        idle();
        return settings;
    }

    @Test
    public void changesThePaymentModeAndAnOptionInTheSettings() throws Exception {
        View settings = openSettings().getWindow().getDecorView();
        tap(settings, "Payment mode");
        tap("Automatic");
        enterPin("1234");
        List<String> texts = new ArrayList<String>();
        collectTexts(settings, texts);
        // The current mode is the text right after the Payment mode label.
        assertEquals("Automatic", texts.get(texts.indexOf("Payment mode") + 1));
        assertTrue(HexUtils.toHexString(ppse.getEntries()).contains("A0000000041010"));

        // The option switches on only after the PIN. DF48 goes from the 00 set in openSettings to
        // C0.
        tap(settings, "Acknowledge payments");
        enterPin("1234");
        // both acknowledgement options, with and without a currency
        assertEquals("C0", HexUtils.toHexString(mastercard.getData(0xDF48)));
        // The label's grandparent is the settings row that holds the switch.
        View row = (View) find(settings, "Acknowledge payments").getParent().getParent();
        assertTrue(((android.widget.Switch) row.findViewById(R.id.settings_item_switch_switch)).isChecked());
    }

    @Test
    public void changesThePinInTheSettings() throws Exception {
        View settings = openSettings().getWindow().getDecorView();
        tap(settings, "Change the PIN of mPIN");
        enterPin("1111");
        // The wrong PIN costs one try. After the change the new PIN is stored and the tries are
        // back at 3.
        assertEquals(Arrays.asList("Enter the PIN", "2 tries left.", "Wrong PIN for mPIN."), dialog().subList(0, 3));
        enterPin("1234");
        assertEquals("Enter a new PIN", dialog().get(0));
        enterPin("4321");
        assertEquals("Confirm the new PIN", dialog().get(0));
        enterPin("4321");
        assertTrue(dialog().isEmpty());
        assertEquals("4321", mastercard.getPin());
        assertEquals(3, mastercard.getTriesLeft());
    }

    @Test
    public void setsThePinWhenTheCardAsksForANewOne() throws Exception {
        byte[] status = new byte[17];
        // byte 1 bit 04: a new PIN is required
        status[1] = 0x04;
        mastercard.putData(0xDF51, status);
        item.open();
        idle();
        // With that bit set, opening the card asks for a new PIN before anything else.
        assertEquals("New PIN for mPIN required", dialog().get(0));
        tap("Set PIN");
        assertEquals("Enter a new PIN", dialog().get(0));
        enterPin("4321");
        assertEquals("Confirm the new PIN", dialog().get(0));
        enterPin("4321");
        assertEquals("4321", mastercard.getPin());
        // Setting the PIN clears the bit again.
        assertEquals(0, mastercard.getData(0xDF51)[1]);
        // the card is usable now: its first start asks for the payment mode
        assertEquals("Choose the payment mode", dialog().get(0));
    }

    /** Reset counters in the settings: GENERATE AC, the issuer's answer through the wallet server, GENERATE AC. */
    @Test
    public void resetsTheCountersWithTheIssuer() throws Exception {
        // processing options, the record with PAN and CDOLs that they name, the currency, two offline counters
        mastercard.putData(0x82, hex("1980")).putData(0x94, hex("10010100")).putData(0xC9, hex("0978"))
                .putRecord(2, 1, hex("70135A04541333005F3401018C039F02068D028A02")).setCounters(3, 5);
        // After the PIN, both counters go from 3 and 5 to zero, the two zeros of new int[2].
        tap(openSettings().getWindow().getDecorView(), "Reset counters");
        enterPin("1234");
        assertEquals("The card was updated.", dialog().get(0));
        org.junit.Assert.assertArrayEquals(new int[2], mastercard.getCounters());
    }

    @Test
    public void counterResetFailsWhenTheCardGivesNoProcessingOptions() throws Exception {
        // Without the processing data that resetsTheCountersWithTheIssuer adds, the failure
        // message comes straight away, and no PIN is asked for.
        tap(openSettings().getWindow().getDecorView(), "Reset counters");
        assertEquals("The counters could not be reset.", dialog().get(0));
    }

    /** A Visa card whose CDI record allows payment mode changes (MAV first byte bit 10) and issuer updates (second byte bit 80). */
    @Test
    public void settingsShowTheIssuerUpdateRow() throws Exception {
        byte[] visa = hex("A0000000031010");
        card.install(visa).setPin("1234", 3).putData(0x9F50, hex("00000000")).putData(0x9F57, hex("0276"))
                .putData(0x9F51, hex("0978")).putData(0x9F36, hex("0001"))
                .putRecord(InMemoryCard.CDI_FILE, 1, hex("770ABF5E07DF060430800000"));
        // The second applet is on the same card, and addCard replaces item, so openSettings opens
        // this card's settings.
        item = addCard(visa, "Visa card");
        List<String> texts = new ArrayList<String>();
        collectTexts(openSettings().getWindow().getDecorView(), texts);
        assertTrue(texts.contains("Update card"));
        assertFalse(texts.contains("Reset counters"));
    }

    @Test
    public void issuerRowStartsTheIssuersApp() throws Exception {
        ComponentName bank = new ComponentName("com.example.bank", "com.example.bank.Main");
        // Installs the bank activity so the row's component intent resolves.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(bank);
        openCard("Manual");
        android.support.v4.view.ViewPager tabs = activity.findViewById(R.id.shell_sliding_tab_layout_pager);
        // The last tab shows the issuer rows from ISSUER_DATA.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        idle();
        // Clears the intents started earlier, so the next one read is the bank's.
        shadowOf(activity).clearNextStartedActivities();
        tap(activity.getWindow().getDecorView(), "Banking app");
        assertEquals(bank, shadowOf(activity).getNextStartedActivity().getComponent());
    }
}
