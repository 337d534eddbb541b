/*
 * Adds no behaviour to LanguageResourceId; both constructors pass their locale spec, optional base
 * name and id straight to it.
 */
package com.jaldalor.wallet.user.client.items.resource;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public class ResourceKey extends LanguageResourceId {
    public ResourceKey(String localeSpec, String id) {
        super(localeSpec, id);
    }

    public ResourceKey(String localeSpec, String baseName, String id) {
        super(localeSpec, baseName, id);
    }
}
