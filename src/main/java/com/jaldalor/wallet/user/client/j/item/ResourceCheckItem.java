/*
 * Base for items that hold resource checks keyed by resource type, each a ResourceEntry with a
 * default target version plus per-language versions. A type's default check must be added before
 * any language version can attach to it, and each type can be added only once.
 */
package com.jaldalor.wallet.user.client.j.item;

import java.util.HashMap;
import java.util.Map;

public abstract class ResourceCheckItem {

    private String name = null;
    /**
     * Created empty in the constructor, so it is never null. getResourceChecks returns this same
     * map object, not a copy.
     */
    private Map resourceChecks = null;
    private int priority = 0;

    public ResourceCheckItem(String name, int priority) {
        this.name = name;
        this.resourceChecks = new HashMap();
        this.priority = priority;
    }

    public String getName() {
        return this.name;
    }

    public void addResourceCheck(String resourceType, int targetVersion) {
        if (resourceType == null) {
            throw new NullPointerException("resourceType");
        }
        // A second call for the same type throws instead of replacing the entry, so the default
        // version is fixed once per type.
        if (this.resourceChecks.get(resourceType) != null) {
            throw new IllegalStateException("Resource check request already exists");
        }
        ResourceEntry resourceCheck = new ResourceEntry(targetVersion);
        this.resourceChecks.put(resourceType, resourceCheck);
    }

    public void addLocalizedResourceCheck(String resourceType, int targetVersion, String languageCode) {
        if (resourceType == null) {
            throw new NullPointerException("resourceType");
        }
        if (languageCode == null) {
            throw new NullPointerException("languageCode");
        }
        // Example: addResourceCheck("icon", 3) then addLocalizedResourceCheck("icon", 4, "de")
        // leaves an entry with version 3 and {"de": 4}. Repeating the language call overwrites
        // "de", unlike the default check.
        ResourceEntry resourceCheck = (ResourceEntry) this.resourceChecks.get(resourceType);
        if (resourceCheck == null) {
            throw new IllegalStateException("Default resource does not exist yet");
        }
        resourceCheck.addLanguageVersion(languageCode, targetVersion);
    }

    public int getPriority() {
        return this.priority;
    }

    public Map getResourceChecks() {
        return resourceChecks;
    }

}
