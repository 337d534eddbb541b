/*
 * Target version for one resource, with per-language versions kept in a map from language code to
 * version, filled through addLanguageVersion.
 */
package com.jaldalor.wallet.user.client.j.item;

import java.util.HashMap;
import java.util.Map;

public class ResourceEntry {

    private int version = 0;
    private Map languageVersions = null;

    public ResourceEntry(int version) {
        this.languageVersions = new HashMap();
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    public void addLanguageVersion(String languageCode, int version) {
        if (languageCode == null) {
            throw new NullPointerException("languageCode");
        }
        // put replaces any earlier version for the same code, and the int is autoboxed to Integer.
        this.languageVersions.put(languageCode, version);
    }

    public Map getLanguageVersions() {
        return this.languageVersions;
    }
}
