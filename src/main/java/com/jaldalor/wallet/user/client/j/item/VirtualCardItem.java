/*
 * Virtual card entry on the shared item base, whose payload is the LocalizedValue type ItemMapper
 * builds; the two-argument constructor leaves it null.
 */
package com.jaldalor.wallet.user.client.j.item;

import com.jaldalor.wallet.user.client.daos.LocalizedValue;

import java.util.List;

public class VirtualCardItem extends ItemBase {

    private LocalizedValue payload = null;

    public VirtualCardItem(String name, ItemStatus status) {
        super(name, status);
    }

    public VirtualCardItem(String name, ItemStatus status, LocalizedValue payload, int sortOrder, List options) {
        super(name, status, sortOrder, options);
        this.payload = payload;
    }

    public LocalizedValue getPayload() {
        return payload;
    }
}
