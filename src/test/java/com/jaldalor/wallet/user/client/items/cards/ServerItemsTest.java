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

import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.daos.LocalizedValue;
import com.jaldalor.wallet.user.client.items.base.WalletItem;
import com.jaldalor.wallet.user.client.j.item.ItemStatus;
import com.jaldalor.wallet.user.client.j.item.LabeledItem;
import com.jaldalor.wallet.user.client.shell.main.MainActivity;
import com.jaldalor.wallet.user.client.shell.pages.Screens;
import com.jaldalor.wallet.user.client.values.BooleanValue;
import com.jaldalor.wallet.user.client.values.BytesValue;
import com.jaldalor.wallet.user.client.values.LongValue;
import com.jaldalor.wallet.user.client.values.NamedAttributes;
import com.jaldalor.wallet.user.client.values.NamedAttributesValue;
import com.jaldalor.wallet.user.client.values.StringValue;
import com.jaldalor.wallet.user.client.values.Value;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Items that the wallet server manages (app launcher, browser, unknown and unsupported kinds), stored
 * the way the sync stores the new items that it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerItemsTest {

    private MainActivity main;
    private ShadowPackageManager packages;

    @After
    public void emptyTheWallet() throws Exception {
        Screens.forgetWallet();
    }

    @Before
    public void startTheWallet() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        packages = shadowOf(main.getPackageManager());
        // a browser that opens web pages
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
    }

    private static Value text(String text) {
        NamedAttributes localized = new NamedAttributes();
        localized.setName(text);
        return new NamedAttributesValue(localized);
    }

    /** Hands a new item to the item store as the sync does after a download; returns it. */
    private WalletItem serverItem(String type, int version, Object... fields) throws Exception {
        Map<String, Value> values = new HashMap<>();
        values.put("Name", text(type));
        // shown on every client: version 1, a rule that all of no (0) conditions hold
        values.put("ClientAvailability", new BytesValue(new byte[] { 1, 1, 0, 0, 0, 2, 0, 0 }));
        for (int i = 0; i < fields.length; i += 2) {
            values.put((String) fields[i], (Value) fields[i + 1]);
        }
        String id = UUID.randomUUID().toString();
        LabeledItem item = new LabeledItem(id, null, ItemStatus.NEW, new LocalizedValue(type, version, values), 0,
                new ArrayList<>());
        item.setLabels(new ArrayList<>());
        item.setActions(new ArrayList<>());
        WalletApplication.getItemManager(main).addItem(item);
        return WalletApplication.getItemRepository(main).findWalletItem(id);
    }

    private Intent startedBy(WalletItem item) throws Exception {
        item.getActions()[0].getItem().isSelected();
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        return started[0];
    }

    private String detailsText(WalletItem item) {
        item.open();
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag(item.getId()).getView()
                .findViewById(R.id.wi_unknown_item_details_view_text)).getText().toString();
    }

    @Test
    public void appLauncherOpensItsAppOrTheFallbackPageAtTheUsersLocation() throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WalletItem launcher = serverItem("SMWI.AppLauncher", 3,
                "ExternalAction", new StringValue("<app version=\"1\"><clients><android><starters>"
                        + "<starter><intent><componentName>com.example.parking/.Main</componentName></intent></starter>"
                        + "<starter><intent><action>android.intent.action.VIEW</action>"
                        + "<uri>https://parking.example/near?lat=[latitude]&amp;lon=[longitude]</uri></intent></starter>"
                        + "</starters></android></clients></app>"),
                "LaunchAppActionName", text("Find parking"),
                "IsExternalActionPlaceholderReplacementEnabled", new BooleanValue(true));
        assertEquals("Find parking", launcher.getActions()[0].getId());

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.5);
        here.setLongitude(13.25);
        launcher.getActions()[0].getItem().isSelected();
        shadowOf(locations).simulateLocation(here);
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("https://parking.example/near?lat=52.5&lon=13.25", started[0].getDataString());

        packages.addActivityIfNotPresent(new ComponentName("com.example.parking", "com.example.parking.Main"));
        launcher.getActions()[0].getItem().isSelected();
        shadowOf(locations).simulateLocation(here);
        idleUntil(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
        assertEquals("com.example.parking.Main", started[0].getComponent().getClassName());
    }

    @Test
    public void browserItemOpensItsPageOutsideAndInside() throws Exception {
        WalletItem browser = serverItem("SMWI.Browser", 1,
                "Url", text("https://news.example/today?lang=[language]"),
                "IsUrlPlaceholderReplacementEnabled", new BooleanValue(true),
                "ExternalBrowserActionName", text("Read"));
        Intent external = startedBy(browser);
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://news.example/today?lang=en_US", external.getDataString());

        browser.open();
        idleUntil(() -> main.findViewById(R.id.wi_unknown_item_details_view_text) == null
                && findWebView() != null && shadowOf(findWebView()).getLastLoadedUrl() != null);
        assertEquals("https://news.example/today?lang=en_US", shadowOf(findWebView()).getLastLoadedUrl());
    }

    private WebView findWebView() {
        return findWebView(main.getWindow().getDecorView());
    }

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
        assertEquals(main.getString(R.string.smwi_unknown_show_details_message),
                detailsText(serverItem("SMWI.ParcelTracker", 1)));
        assertEquals(main.getString(R.string.smwi_unsupported_show_details_message),
                detailsText(serverItem("SMWI.Browser", 9, "Url", text("https://news.example/"))));
        assertEquals(main.getString(R.string.umwi_unknown_show_details_message),
                detailsText(serverItem("UMWI.Passport", 1, "CreationDate", new LongValue(1700000000000L))));
    }
}
