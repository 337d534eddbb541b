/*
 * Resource-check item that also carries a text and a SyncState descriptor. Both are fixed at
 * construction and exposed only through getters.
 */
package com.jaldalor.wallet.user.client.j.item;

import com.jaldalor.wallet.user.client.SyncState;

public class ValueItem extends ResourceCheckItem {

    private String text = null;
    private SyncState descriptor = null;

    public ValueItem(String name, String text, SyncState descriptor, int priority) {
        super(name, priority);
        this.text = text;
        this.descriptor = descriptor;
    }

    public String getText() {
        return this.text;
    }

    public SyncState getDescriptor() {
        return this.descriptor;
    }

}
