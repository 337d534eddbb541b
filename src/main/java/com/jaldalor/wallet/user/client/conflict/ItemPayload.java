/*
 * Holds one side of a conflicting value as either a language resource reference or raw bytes,
 * never both. With bytes, presence means the array is non-null. With a resource, the caller states
 * presence, so a null resource can still be marked present.
 */
package com.jaldalor.wallet.user.client.conflict;

import com.jaldalor.wallet.user.client.image.LanguageResourceId;

public class ItemPayload
        extends ConflictValue {

    private LanguageResourceId item = null;
    private byte[] bytes = null;
    private boolean present = false;

    public ItemPayload(LanguageResourceId item, boolean present) {
        this.item = item;
        this.bytes = null;
        this.present = present;
    }

    public ItemPayload(byte[] bytes) {
        this.item = null;
        this.bytes = bytes;
        this.present = bytes != null;
    }

    public LanguageResourceId getItem() {
        return item;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public boolean isPresent() {
        return present;
    }
}
