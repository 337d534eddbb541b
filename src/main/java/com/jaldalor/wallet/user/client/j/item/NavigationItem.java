/*
 * Navigation entry on the shared item base, whose payload is the LocalizedValue type that
 * ItemMapper builds; the two-argument constructor leaves it null.
 */
package com.jaldalor.wallet.user.client.j.item;

import com.jaldalor.wallet.user.client.daos.LocalizedValue;

import java.util.List;

public class NavigationItem extends ItemBase {

    private LocalizedValue payload = null;

    public NavigationItem(String name, ItemStatus status) {
        super(name, status);
    }

    public NavigationItem(String name, ItemStatus status, LocalizedValue payload, int sortOrder, List options) {
        super(name, status, sortOrder, options);
        this.payload = payload;
    }

    public LocalizedValue getPayload() {
        return this.payload;
    }
}
