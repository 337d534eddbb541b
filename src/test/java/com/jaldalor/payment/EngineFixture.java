/*
 * Assembles a SecureElement through SecureElementFactory from anonymous providers. These are a
 * StandInReader connection, a PreferenceStore backed by the preferences map, and an Application2
 * whose answers come from a properties resource read at construction. Tests reach the built engine
 * through secureElement and can preset or inspect preferences directly.
 */
package com.jaldalor.payment;

import android.content.res.Resources;
import com.jaldalor.e.a.model.Application2;
import com.jaldalor.e.a.model.ApplicationHolder;
import com.jaldalor.e.a.model.Mode;
import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.e.a.storage.PreferenceStoreProvider;
import com.jaldalor.payment.core.secureelement.SecureElement;
import com.jaldalor.payment.core.secureelement.SecureElementFactory;
import com.jaldalor.payment.selector.SecureElementConnection;
import com.jaldalor.payment.selector.SecureElementConnectionProvider;
import com.jaldalor.reader.openmobile.StandInReader;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import org.robolectric.RuntimeEnvironment;

/**
 * Builds the payment engine as the app's PaymentCardEngineHolder does, over the Open Mobile reader
 * of the secure-element stand-in, with the settings of res/raw/smwi_payment_card and preferences
 * kept in memory.
 */
final class EngineFixture {
    /**
     * Backs the PreferenceStore below. Each fixture starts with an empty map, so nothing stored by
     * one test's engine reaches another.
     */
    final Map<String, String> preferences = new HashMap<String, String>();
    final SecureElement secureElement;

    EngineFixture() throws Exception {
        final Properties settings = new Properties();
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // The raw resource is looked up by name at run time. getIdentifier returns 0 when it is
        // absent, and openRawResource then throws Resources.NotFoundException.
        InputStream raw = resources.openRawResource(resources.getIdentifier("smwi_payment_card", "raw",
                RuntimeEnvironment.getApplication().getPackageName()));
        settings.load(raw);
        raw.close();
        final Application2 application = new Application2() {
            public String getName() { return settings.getProperty("ppse_aid"); }
            public String getLabel() { return settings.getProperty("crs_aid"); }
            // Integer.parseInt throws NumberFormatException if default_timeout is missing or not a
            // whole number.
            public int getPriority() { return Integer.parseInt(settings.getProperty("default_timeout")); }
            public Mode getMode() { return Mode.PHYSICAL; }
        };
        final PreferenceStore store = new PreferenceStore() {
            public String getValue(String key) { return preferences.get(key); }
            public void setValue(String key, String value) { preferences.put(key, value); }
        };
        // Its constructor blocks until the Open Mobile service connects, so building the fixture
        // can wait up to five seconds.
        final SecureElementConnection connection = new StandInReader();
        secureElement = new SecureElementFactory(
                new SecureElementConnectionProvider() {
                    public SecureElementConnection getConnection() { return connection; }
                }, null,
                new PreferenceStoreProvider() {
                    public PreferenceStore getStore() { return store; }
                },
                new ApplicationHolder() {
                    public Application2 getApplication() { return application; }
                }, null).create();
    }
}
