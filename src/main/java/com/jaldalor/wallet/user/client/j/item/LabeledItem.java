/*
 * Item that adds a label string and a LocalizedValue payload to the shared base. The
 * three-argument constructor leaves the payload null and the sort order at -1. The full
 * constructor also sets sort order and options.
 */
package com.jaldalor.wallet.user.client.j.item;

import com.jaldalor.wallet.user.client.daos.LocalizedValue;

import java.util.List;

public class LabeledItem extends ItemBase {

    private String label = null;
    private LocalizedValue payload = null;

    public LabeledItem(String name, String label, ItemStatus status) {
        super(name, status);
        this.label = label;
    }

    public LabeledItem(String name, String label, ItemStatus status, LocalizedValue payload, int sortOrder, List options) {
        super(name, status, sortOrder, options);
        this.label = label;
        this.payload = payload;
    }

    public String getLabel() {
        return this.label;
    }

    public LocalizedValue getPayload() {
        return this.payload;
    }

}
