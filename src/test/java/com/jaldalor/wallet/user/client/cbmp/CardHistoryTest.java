/*
 * Places an in-memory secure element with a payment directory and one card applet before each test
 * and adds a transaction record to the applet. It then opens the matching card item in
 * MainActivity after a sync from the served wallet, and checks that the history tab's list shows
 * the amount. idleFor drains the main looper for a time span. tap finds a text in the latest
 * dialog and clicks the nearest clickable ancestor. openTab enables NFC, syncs the item in,
 * answers the payment mode dialogs and switches the details pager. All cards are removed after
 * each test so the next one starts empty.
 */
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
import android.widget.ListView;

import com.jaldalor.wallet.user.client.AppStartTest;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardAppTest;
import com.jaldalor.wallet.user.client.items.sm.payment.PaymentCardDetailsFragment2;
import com.jaldalor.wallet.user.client.items.sm.payment.SmwiPaymentCard;
import com.jaldalor.wallet.user.client.items.sm.payment.TransactionHistoryFragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.simalliance.openmobileapi.InMemoryCard;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import stubserver.wallet.WalletServer;

/** A payment card item's history tab lists the transaction records that the card keeps. */
@RunWith(RobolectricTestRunner.class)
public class CardHistoryTest {
    private static final byte[] MASTERCARD = hex("A0000000041010");
    /**
     * Kept so a test can add records to the applet after setup.
     */
    private InMemoryCard.Applet mastercard;
    /**
     * The rule supplies the wallet server; the server field reads it when the test instance is
     * built.
     */
    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Before
    public void insertCard() throws Exception {
        // Clears the element first in case an earlier test left cards inserted.
        InMemoryCard.removeAll();
        InMemoryCard card = InMemoryCard.insert("eSE1");
        card.installDirectory(hex("325041592E5359532E4444463031"))
                .setSelectResponse(hex("6F19840E325041592E5359532E4444463031A5079F080101890101"));
        // The same aid is later put on the server as a card item, so the synced item and the
        // applet match. The two data objects are zero-filled, 17 and 2 bytes long.
        mastercard = card.install(MASTERCARD).setPin("1234", 3).putData(0xDF51, new byte[17]).putData(0xDF4D, new byte[2]);
    }

    @After
    public void removeCard() throws Exception {
        InMemoryCard.removeAll();
    }

    /**
     * Always runs for the whole span even when nothing is pending, idling every 20 ms.
     */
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
        // Searches again every 50 ms of idling for up to 10 seconds, because the dialog may not
        // show the text yet. The latest dialog is looked up on every round, so a dialog that opens
        // meanwhile is the one searched.
        for (long end = System.currentTimeMillis() + 10000; view == null && System.currentTimeMillis() < end; idleFor(50)) {
            view = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        }
        // The failure message lists the visible texts of the latest dialog.
        if (view == null) {
            List<String> texts = new ArrayList<>();
            AppStartTest.collectTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts);
            throw new AssertionError(text + " not in " + texts);
        }
        // The matched TextView is often only a label, so this climbs to the first ancestor with a
        // click listener. If none has one, the topmost View is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        idleFor(1000);
    }

    /**
     * Searches depth first for an exact text match. Unlike collectTexts it also looks inside
     * invisible views.
     */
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

    /** Opens the card item, brought by a sync, as a tap in the item list does and shows the tab at that position. */
    Fragment openTab(byte[] aid, int position, Class<?> tabClass) throws Exception {
        // Reports an NFC feature and an enabled adapter to the app before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature("android.hardware.nfc", true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UUID id = UUID.randomUUID();
        // Puts a card item with a random id and this aid on the server, so the sync brings it into
        // the list.
        PaymentCardAppTest.putCard(server, id, aid);
        ((SmwiPaymentCard) Screens.syncUntilListed(main, id, "Debit card")).open();
        idleFor(1000);
        // the first open asks for the payment mode
        tap("Choose");
        // Answers the dialog that the previous tap opened.
        tap("Manual");
        Fragment details = null;
        // Keeps the last PaymentCardDetailsFragment2 among the shown fragments. If there is none,
        // details stays null and the next line throws NullPointerException.
        for (Fragment shown : main.getSupportFragmentManager().getFragments()) {
            details = shown instanceof PaymentCardDetailsFragment2 ? shown : details;
        }
        ((ViewPager) details.getView().findViewById(R.id.shell_sliding_tab_layout_pager)).setCurrentItem(position);
        // Gives the pager time to create and start the child fragment of the chosen page.
        idleFor(3000);
        Fragment tab = null;
        // Picks the last child fragment of the wanted class, or null if none is found.
        for (Fragment child : details.getChildFragmentManager().getFragments()) {
            tab = tabClass.isInstance(child) ? child : tab;
        }
        return tab;
    }

    @Test
    public void historyTabListsTheCardsTransactionRecords() throws Exception {
        // amount 12.50, EUR, 15 Dec 2026, approved offline
        mastercard.putRecord(11, 1, hex("0000000000125009782612150000100000000000"));
        // Page 2 of the details pager is the history tab.
        TransactionHistoryFragment history = (TransactionHistoryFragment) openTab(MASTERCARD, 2, TransactionHistoryFragment.class);
        ListView list = (ListView) history.getView().findViewById(R.id.list_payment_card_template_transactions);
        // ListView only creates its row views during layout; without measure and layout it has no
        // children and collectTexts finds no amounts. A height of 2000 leaves room for the rows.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        AppStartTest.collectTexts(history.getView(), texts);
        // If the assertion fails, the collected texts are shown as the message.
        assertTrue(texts.toString(), texts.toString().contains("12.50"));
    }
}
