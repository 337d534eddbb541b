/*
 * Hands out a new SharedPreferencesStorage on every getStore call, each wrapping the same
 * SharedPreferences, so stores from different calls see each other's values.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.SharedPreferences;

import com.jaldalor.e.a.storage.PreferenceStore;
import com.jaldalor.e.a.storage.PreferenceStoreProvider;

class SharedPreferencesStorageFactory implements PreferenceStoreProvider {

    public SharedPreferencesStorageFactory(SharedPreferences p) {
        preferences = p;
    }
    
    private SharedPreferences preferences;
    
    @Override
    public PreferenceStore getStore() {
        return new SharedPreferencesStorage(preferences);
    }
}
