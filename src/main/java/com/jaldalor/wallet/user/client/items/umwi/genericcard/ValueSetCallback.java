/*
 * Name-change callback tied to a single GenericCardItem. Instead of a name, each text value it
 * receives becomes that item's notes. The item and the edit view are fixed when the callback is
 * constructed.
 */
package com.jaldalor.wallet.user.client.items.umwi.genericcard;

import com.jaldalor.wallet.user.client.items.crop.NameCallback;

class ValueSetCallback implements NameCallback {
    final GenericCardEditView owner;
    final GenericCardItem target;

    ValueSetCallback(GenericCardEditView owner, GenericCardItem item) {
        this.owner = owner;
        this.target = item;
    }

    @Override
    public void onNameChanged(String name) {
        // Each change is written straight to the item's notes.
        target.setNotes(name);
    }
}
