/*
 * PreferenceStore that keeps string values in Android SharedPreferences. A missing key reads as
 * null. Each setValue opens its own editor and applies a single entry, which updates memory at
 * once and writes to disk in the background.
 */
package com.jaldalor.wallet.user.client.items.sm.payment;

import android.content.SharedPreferences;

import com.jaldalor.e.a.storage.PreferenceStore;

class SharedPreferencesStorage implements PreferenceStore {

    private SharedPreferences preferences;
    
    public SharedPreferencesStorage(SharedPreferences p)
    {
        preferences = p;
    }
    
    @Override    
    public String getValue(String key)
    {
        return preferences.getString(key, null);
    }

    @Override
    public void setValue(String key, String value)
    {
        SharedPreferences.Editor pe = preferences.edit();
        pe.putString(key, value);
        pe.apply();
    }

}
