/*
 * Reads the application's private tracker field by reflection and checks that creating
 * PairingActivity records exactly one screen-view hit, which carries the pairing screen's tracking
 * name and the configured tracking id.
 */
package com.jaldalor.wallet.user.client.shell.pages;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.analytics.Tracker;
import com.jaldalor.wallet.user.client.WalletApplication;
import com.jaldalor.wallet.user.client.shell.user.PairingActivity;
import com.jaldalor.wallet.user.client.wallegro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** Analytics is enabled in the settings: each opened screen is sent as a screen view to the app's tracker. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void openingTheLoginScreenSendsItsScreenView() throws Exception {
        Field field = WalletApplication.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Tracker tracker = (Tracker) field.get(RuntimeEnvironment.getApplication());

        PairingActivity pairing = Robolectric.buildActivity(PairingActivity.class).setup().get();
        List<Map<String, String>> hits = tracker.getHits();
        // One hit means building the activity sent its screen view once and sent no other hit.
        assertEquals(1, hits.size());
        // In the analytics measurement format, &t, &cd and &tid are the hit type, the screen name
        // and the tracking id.
        assertEquals("screenview", hits.get(0).get("&t"));
        assertEquals(pairing.getString(R.string.shell_pairing_view_tracking_name), hits.get(0).get("&cd"));
        assertEquals(pairing.getString(R.string.ga_trackingId), hits.get(0).get("&tid"));
    }
}
