package com.jaldalor.wallet.user.client.items.cards;

import static com.jaldalor.wallet.user.client.items.cards.PictureItemTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import stubserver.wallet.WalletServer;

/**
 * Items that the wallet server manages (app launcher, browser, unknown and unsupported kinds), made on the
 * wallet server replacement and brought down by the wallet's pairing and sync.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerItemsTest {

    /**
     * A new activity is built before every test, and every helper reads its views, fragments and
     * started intents from it.
     */
    private MainActivity main;
    /**
     * Kept after setup so a test can install more activities later, as the app launcher test does
     * for the parking app.
     */
    private ShadowPackageManager packages;
    /**
     * Field initializers run in declaration order, so this rule must stay declared above server,
     * which reads wallet.server when the test object is constructed.
     */
    @Rule
    public final Screens.ServedWallet wallet = new Screens.ServedWallet();
    private final WalletServer server = wallet.server;

    @Before
    public void startTheWallet() throws Exception {
        // setup() takes the activity through create, start and resume. Idling the main looper then
        // runs the work posted during startup before the package manager shadow is taken.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        packages = shadowOf(main.getPackageManager());
        // a browser that opens web pages
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        // Registers an activity for VIEW intents on https with the default category, so the https
        // intents these items start resolve to an activity.
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
    }

    /**
     * Wraps one string in a one-element array, the form this test uses for text fields such as
     * Name, Url and the action names.
     */
    private static String[] text(String text) {
        return new String[] { text };
    }

    /** Puts an item named name on the server for the wallet's user and syncs until the list shows it; returns it. */
    private WalletItem serverItem(UUID id, String name, String type, int version, Object... fields) throws Exception {
        // Name and ClientAvailability go in first, so a key in fields with the same name replaces
        // them. fields alternates key and value: ("Url", text(u),
        // "IsUrlPlaceholderReplacementEnabled", true) adds two entries. An odd-length fields array
        // throws ArrayIndexOutOfBoundsException at the last key.
        Map<String, Object> values = new HashMap<>();
        values.put("Name", text(name));
        // shown on every client: version 1, a rule that all of no (0) conditions hold
        values.put("ClientAvailability", new byte[] { 1, 1, 0, 0, 0, 2, 0, 0 });
        for (int i = 0; i < fields.length; i += 2) {
            values.put((String) fields[i], fields[i + 1]);
        }
        // The last map is empty, so no binary resources are sent. The unknown and unsupported test
        // shows that both the type and the version decide how the client treats the item.
        server.putWalletItem("anna", id, type, version, values, new HashMap<>());
        return Screens.syncUntilListed(main, id, name);
    }

    /**
     * Uses the type as the name and a new random id, so every call adds a separate item; the
     * unknown test's three calls list three items.
     */
    private WalletItem serverItem(String type, int version, Object... fields) throws Exception {
        return serverItem(UUID.randomUUID(), type, type, version, fields);
    }

    private Intent startedBy(WalletItem item) throws Exception {
        // Selecting the first action's menu item runs that action, and isSelected's result is
        // ignored. The one-element array lets the lambda keep the intent it finds, because a
        // lambda can capture only effectively final locals.
        item.getActions()[0].getItem().isSelected();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private String detailsText(WalletItem item) {
        // Idling lets the details fragment, tagged with the item's id, be attached before it is
        // looked up. If the view has no text view with this id, findViewById returns null and
        // getText throws.
        item.open();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag(item.getId()).getView()
                .findViewById(R.id.wi_unknown_item_details_view_text)).getText().toString();
    }

    @Test
    public void appLauncherOpensItsAppOrTheFallbackPageAtTheUsersLocation() throws Exception {
        // Both location permissions are granted and GPS is on before the item syncs, so the
        // launcher can get a location when its action runs.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The first starter names a component that is not installed yet. The second is a VIEW
        // intent with [latitude] and [longitude] placeholders, which are filled in because the
        // replacement flag is true. The &amp; entity in the XML is read as & in the URI.
        WalletItem launcher = serverItem("SMWI.AppLauncher", 3,
                "ExternalAction", "<app version=\"1\"><clients><android><starters>"
                        + "<starter><intent><componentName>com.example.parking/.Main</componentName></intent></starter>"
                        + "<starter><intent><action>android.intent.action.VIEW</action>"
                        + "<uri>https://parking.example/near?lat=[latitude]&amp;lon=[longitude]</uri></intent></starter>"
                        + "</starters></android></clients></app>",
                "LaunchAppActionName", text("Find parking"),
                "IsExternalActionPlaceholderReplacementEnabled", true);
        // The action's id is the LaunchAppActionName text.
        assertEquals("Find parking", launcher.getActions()[0].getId());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        launcher.getActions()[0].getItem().isSelected();
        // The location is simulated after the action is selected. The expected data string puts
        // 52.5 and 13.25 from here in place of the two placeholders.
        shadowOf(locations).simulateLocation(here);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        // Without the parking activity, the test expects the https fallback, which resolves
        // through the browser registered in setup.
        assertEquals("https://parking.example/near?lat=52.5&lon=13.25", started[0].getDataString());

        // Once the parking activity is installed, the same action must start it instead, so the
        // first starter is taken when it resolves.
        packages.addActivityIfNotPresent(new ComponentName("com.example.parking", "com.example.parking.Main"));
        launcher.getActions()[0].getItem().isSelected();
        shadowOf(locations).simulateLocation(here);
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("com.example.parking.Main", started[0].getComponent().getClassName());
    }

    @Test
    public void browserItemOpensItsPageOutsideAndInside() throws Exception {
        // The assertions below expect [language] to become en_US in this environment.
        WalletItem browser = serverItem("SMWI.Browser", 1,
                "Url", text("https://news.example/today?lang=[language]"),
                "IsUrlPlaceholderReplacementEnabled", true,
                "ExternalBrowserActionName", text("Read"));
        Intent external = startedBy(browser);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://news.example/today?lang=en_US", external.getDataString());

        // open() must show the page in a WebView, not the unknown-item details text. The wait also
        // requires that the WebView's shadow has recorded a loaded URL.
        browser.open();
        idleUntil(() -> main.findViewById(R.id.wi_unknown_item_details_view_text) == null
                && findWebView() != null && shadowOf(findWebView()).getLastLoadedUrl() != null);
        assertEquals("https://news.example/today?lang=en_US", shadowOf(findWebView()).getLastLoadedUrl());
    }

    @Test
    public void aChangeOnTheServerComesWithTheNextSync() throws Exception {
        // Both puts use this id. The second put replaces the server's item, and serverItem waits
        // until the list shows the new name, Daily news.
        UUID id = UUID.randomUUID();
        serverItem(id, "News", "SMWI.Browser", 1, "Url", text("https://news.example/"),
                "IsUrlPlaceholderReplacementEnabled", false, "ExternalBrowserActionName", text("Read"));
        WalletItem changed = serverItem(id, "Daily news", "SMWI.Browser", 1, "Url", text("https://news.example/"),
                "IsUrlPlaceholderReplacementEnabled", false, "ExternalBrowserActionName", text("Read today"));
        // The action id follows the changed ExternalBrowserActionName.
        assertEquals("Read today", changed.getActions()[0].getId());
    }

    private WebView findWebView() {
        return findWebView(main.getWindow().getDecorView());
    }

    /**
     * Depth-first search in child order that returns the first WebView. It returns null when none
     * is attached yet, and the browser test's wait allows for that.
     */
    private static WebView findWebView(android.view.View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void unknownAndUnsupportedKindsShowWhyTheyCannotBeShown() throws Exception {
        // No fields beyond Name and ClientAvailability, and the test expects its type to get the
        // unknown message.
        WalletItem unknown = serverItem("SMWI.ParcelTracker", 1);
        // A known type at version 9; the test expects the unsupported message for it, not the
        // unknown one.
        WalletItem unsupported = serverItem("SMWI.Browser", 9, "Url", text("https://news.example/"));
        // A UMWI-prefixed type, which the test expects to get a separate unknown message from the
        // SMWI ones.
        WalletItem unknownOfUser = serverItem("UMWI.Passport", 1, "CreationDate", 1700000000000L);
        assertEquals(main.getString(R.string.smwi_unknown_show_details_message), detailsText(unknown));
        assertEquals(main.getString(R.string.smwi_unsupported_show_details_message), detailsText(unsupported));
        assertEquals(main.getString(R.string.umwi_unknown_show_details_message), detailsText(unknownOfUser));
    }
}
